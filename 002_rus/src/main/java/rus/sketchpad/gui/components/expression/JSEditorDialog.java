/*
 * Dialog that wraps a JavaScript editor panel, built from a SwiXML form inserted into its content
 * pane. OK sets a flag and disposes the dialog, while Cancel only disposes it, so after start
 * returns a caller checks wasOkPressed before taking getScript. Help only shows a not-implemented
 * warning.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.jdom.Document;
import org.swixml.SwingEngine;

import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.gui.SwingFormUtils;
import rus.sketchpad.helpers.scripting.ScriptingContext;

@BundleKey(key = "/rus/sketchpad/gui/components/expression/JSEditorDialog.xml")
public class JSEditorDialog extends JDialog {
    public JSEditorPanel panelJS;
    public JButton btnHELP;
    public JButton btnOK;
    public JButton btnCANCEL;

    /**
     * False until OK is pressed and never reset afterwards.
     */
    private boolean wasOkPressed;

    public JSEditorDialog(Frame frame, boolean modal) throws Exception {
        super(frame, modal);
        init();
    }

    public JSEditorDialog(Dialog dialog, boolean modal) throws Exception {
        super(dialog, modal);
        init();
    }

    private void init() throws Exception {
        Document form = SwingFormUtils.loadFormDocument(JSEditorDialog.class);

        SwingEngine engine = new SwingEngine(this);
        engine.insert(form, this.getContentPane());

        addWindowListener(new DialogCloseListener(this));
    }

    public boolean wasOkPressed() {
        return wasOkPressed;
    }

    public final Action onOK = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            onOK();
        }
    };

    protected void onOK() {
        wasOkPressed = true;
        dispose();
    }

    public final Action onCancel = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            onCancel();
        }
    };


    protected void onCancel() {
        dispose();
    }

    public final Action onHelp = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            JOptionPane.showMessageDialog(null,
                    ResourceManager.getResourceBundle().getString("NOT_IMPLEMENTED"),
                    ResourceManager.getResourceBundle().getString("WARNING"),
                    JOptionPane.WARNING_MESSAGE);
        }
    };

    /**
     * Reads and writes go straight to the editor panel, so the form must have bound panelJS.
     */
    public String getScript() {
        return panelJS.getScript();
    }

    public void setScript(String script) {
        panelJS.setScript(script);
    }

    public void setContext(ScriptingContext context) {
        panelJS.setScriptingContext(context);
    }

    /**
     * Packs the dialog, places it near the owner's top right and shows it; for a modal dialog
     * setVisible returns only once the dialog has closed.
     */
    public void start() {
        pack();

        moveTopLeft();

        setVisible(true);

        requestFocus();
    }

    /**
     * Uses only the owner's size, not its location: the dialog's right edge lands at 90% of the
     * owner's width and its top at 10% of the owner's height. With an 800x600 owner and a dialog
     * 300 wide, the location is (420, 60). An owner is required.
     */
    private void moveTopLeft() {
        Dimension screenSize = getOwner().getSize();
        Dimension size = getSize();
        setLocation(9 * screenSize.width / 10 - size.width,
                (int) (screenSize.height * 0.1));
    }

}
