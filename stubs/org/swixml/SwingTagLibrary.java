// Stand-in for swixml, the XML forms engine (org.swixml), written from this project's callers.
package org.swixml;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.*;

/** The tags a form may use, each with the factory of its class. Tag names ignore case. */
public final class SwingTagLibrary {
    private static SwingTagLibrary instance;

    private final Map<String, Factory> factories = new HashMap<String, Factory>();

    public static synchronized SwingTagLibrary getInstance() {
        if (instance == null) {
            instance = new SwingTagLibrary();
        }
        return instance;
    }

    private SwingTagLibrary() {
        registerTag("panel", JPanel.class);
        registerTag("label", JLabel.class);
        registerTag("button", JButton.class);
        registerTag("togglebutton", JToggleButton.class);
        registerTag("checkbox", JCheckBox.class);
        registerTag("radiobutton", JRadioButton.class);
        registerTag("textfield", JTextField.class);
        registerTag("passwordfield", JPasswordField.class);
        registerTag("formattedtextfield", JFormattedTextField.class);
        registerTag("textarea", JTextArea.class);
        registerTag("textpane", JTextPane.class);
        registerTag("editorpane", JEditorPane.class);
        registerTag("combobox", JComboBox.class);
        registerTag("list", JList.class);
        registerTag("spinner", JSpinner.class);
        registerTag("slider", JSlider.class);
        registerTag("progressbar", JProgressBar.class);
        registerTag("scrollpane", JScrollPane.class);
        registerTag("splitpane", JSplitPane.class);
        registerTag("tabbedpane", JTabbedPane.class);
        registerTag("separator", JSeparator.class);
        registerTag("toolbar", JToolBar.class);
        registerTag("menubar", JMenuBar.class);
        registerTag("menu", JMenu.class);
        registerTag("menuitem", JMenuItem.class);
        registerTag("checkboxmenuitem", JCheckBoxMenuItem.class);
        registerTag("popupmenu", JPopupMenu.class);
        registerTag("table", JTable.class);
        registerTag("tree", JTree.class);
        registerTag("colorchooser", JColorChooser.class);
        registerTag("dialog", XDialog.class);
        // This stub registers a plain JFrame for frame, where swixml registers its own XFrame;
        // tags swixml also knows, such as hbox and vbox, are missing here, so getFactory returns
        // null for them.
        registerTag("frame", JFrame.class);
    }

    public void registerTag(String name, Class template) {
        factories.put(name.toLowerCase(Locale.ENGLISH), new DefaultFactory(template));
    }

    public Factory getFactory(String name) {
        return factories.get(name.toLowerCase(Locale.ENGLISH));
    }
}
