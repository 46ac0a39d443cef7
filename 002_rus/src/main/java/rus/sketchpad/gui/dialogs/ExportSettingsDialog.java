/*
 * Edits which commands and macros an exported applet gets, then writes them back into the
 * workbook. The constructor builds the form and gives the four trees their models from the
 * AppletExporter. It adds drag handlers to both command trees and wires each button to its own
 * listener class. The edit methods act on the selection of activeTree and change the exporter's
 * nodes and macro groups in place. Most of them finish in changed(), which sets the modified flag
 * and reloads the trees, while applySettings and the Close button clear that flag.
 */
package rus.sketchpad.gui.dialogs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import app.applet.export.AppletExporter;
import app.applet.export.CommandTreeConfig;
import app.selvenix.MacroTreeModel;
import rus.sketchpad.global.IApplicationGlobal;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.gui.SwingFormUtils;
import rus.sketchpad.gui.dialogs.dndtree.CommandDragHandler;
import rus.sketchpad.gui.dialogs.dndtree.CommandInfo;
import rus.sketchpad.gui.dialogs.dndtree.CommandNode;
import rus.sketchpad.helpers.macro.MacroGroup;
import rus.sketchpad.helpers.macro.MacroItem;
import rus.sketchpad.view.MessageDialogs;

/**
 * The commands and macros of an exported applet. The left trees hold what is available, the right
 * ones what the applet gets: commands are copied into the applet's toolbars by drag and drop and
 * arranged there, macros are dragged between the two macro trees. Apply writes the toolbars into
 * the workbook's commands and the macros into its local macros.
 */
@BundleKey(key = "/rus/sketchpad/gui/dialogs/ExportSettingsDialog.xml")
public class ExportSettingsDialog extends SwixmlDialog {
    private static final Log log = LogFactory.getLog(ExportSettingsDialog.class);

    /**
     * Supplies the workbook, whose macro library backs the macro trees and whose commands element
     * and local macros applySettings replaces.
     */
    final IApplicationGlobal application;
    /**
     * Source of every tree shown here. Edits change its command nodes and macro groups directly,
     * so nothing reaches the workbook until applySettings copies them.
     */
    final AppletExporter exporter;

    public JTabbedPane tabs;
    public JTree treeAvailable;
    public JTree treeSelected;
    public JTree treeAvailableMacros;
    public JTree treeExportMacros;
    public JTextArea txtDescription;
    public JButton btnEdit, btnRename, btnDuplicate, btnInfo, btnRemove, btnUp, btnDown, btnSeparator;
    public JButton btnImport, btnExport, btnReset, btnResetAll, btnRefresh, btnClearSelection;
    public JButton btnOK, btnClose, btnHELP;

    /**
     * The handler of treeSelected, kept so a duplicated or moved command can be selected again
     * after the tree has been reloaded.
     */
    private CommandDragHandler selectedHandler;
    /**
     * Either treeSelected or treeExportMacros. It changes only when one of those two gets a
     * selection, so selecting in an available tree does not redirect the edit buttons.
     */
    private JTree activeTree;
    /**
     * Set by changed(), cleared by applySettings and by the Close button.
     */
    private boolean modified;

    public ExportSettingsDialog(IApplicationGlobal application, AppletExporter exporter) {
        super(SwingFormUtils.getRootFrame(), false);
        this.application = application;
        this.exporter = exporter;
        // The superclass is given false for modal, and this call makes the dialog modal anyway.
        setModal(true);
        // This class never assigns the public tree and button fields itself, and buildGUI() runs
        // before any of them is used.
        buildGUI();

        treeAvailable.setModel(new DefaultTreeModel(exporter.getBaseCommandsNode()));
        treeSelected.setModel(new DefaultTreeModel(exporter.getCommandsNode()));
        // Only the selected tree's handler is kept; the available tree's handler is created here
        // and not referred to again.
        new CommandDragHandler(treeAvailable, false);
        selectedHandler = new CommandDragHandler(treeSelected, true);
        attachMacros(treeAvailableMacros, exporter.getAvaliableMacros());
        attachMacros(treeExportMacros, exporter.getExportMacros());

        TreeSelectionListener activator = new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                activeTree = (JTree) e.getSource();
            }
        };
        treeSelected.addTreeSelectionListener(activator);
        treeExportMacros.addTreeSelectionListener(activator);
        // Starting value, so the command buttons work on treeSelected before the user has selected
        // anything.
        activeTree = treeSelected;

        tabs.addChangeListener(new ExportSettingsPackListener(this));
        btnEdit.addActionListener(new ExportSettingsEditListener(this));
        btnUp.addActionListener(new ExportSettingsMoveUpListener(this));
        btnRename.addActionListener(new ExportSettingsRenameListener(this));
        btnDuplicate.addActionListener(new ExportSettingsDuplicateListener(this));
        btnDown.addActionListener(new ExportSettingsMoveDownListener(this));
        btnInfo.addActionListener(new ExportSettingsInfoListener(this));
        btnRemove.addActionListener(new ExportSettingsRemoveListener(this));
        btnImport.addActionListener(new ExportSettingsImportListener(this));
        btnExport.addActionListener(new ExportSettingsExportListener(this));
        btnReset.addActionListener(new ExportSettingsResetItemListener(this));
        btnClearSelection.addActionListener(new ExportSettingsClearSelectionListener(this));
        btnSeparator.addActionListener(new ExportSettingsSeparatorListener(this));
        btnRefresh.addActionListener(new ExportSettingsRefreshListener(this));
        btnResetAll.addActionListener(new ExportSettingsResetListener(this));
        btnOK.addActionListener(new ExportSettingsApplyCloseListener(this));
        btnClose.addActionListener(new ExportSettingsCloseListener(this));
        // Close gets a second listener, so closing without applying also resets the modified flag.
        btnClose.addActionListener(new ExportSettingsClearModifiedListener(this));
        btnHELP.addActionListener(new ExportSettingsHelpListener(this));
        // Pressing Enter in the dialog triggers OK, which applies and closes.
        getRootPane().setDefaultButton(btnOK);

        // The trees are expanded before pack(), so the dialog's packed size is based on the trees
        // in their expanded state.
        refreshTree();
        pack();
        SwingFormUtils.centerDialogOnScreen(this);
    }

    private void attachMacros(JTree tree, MacroGroup group) {
        // Each macro tree gets its own model over the given group, linked to the workbook's macro
        // library.
        MacroTreeModel model = new MacroTreeModel(group, 1);
        model.setMacroLibrary(application.getWorkbook().getMacroLibrary());
        tree.setModel(model);
        // The model is attached only after it has become the tree's model.
        model.attachTree(tree);
        tree.addTreeSelectionListener(new MacroTreeSelectionListener(this));
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public void setDescription(String description) {
        txtDescription.setText(description);
        txtDescription.setCaretPosition(0);
    }

    private Object selectedItem() {
        TreePath path = activeTree.getSelectionPath();
        // A path of one component is the root alone, so the root is never edited, renamed or
        // removed. For example, root then toolbar gives a count of 2 and returns the toolbar.
        return path == null || path.getPathCount() <= 1 ? null : path.getLastPathComponent();
    }

    private CommandNode selectedCommand() {
        // Commands come only from treeSelected. While the macro tree is active this is null, so
        // duplicate, move, separator and reset do nothing there.
        Object item = activeTree == treeSelected ? selectedItem() : null;
        return item instanceof CommandNode ? (CommandNode) item : null;
    }

    /** Shows the selected command's or macro's text and lets the user change a macro's description. */
    public void editItem() {
        Object item = selectedItem();
        if (item instanceof MacroItem) {
            MacroItem macro = (MacroItem) item;
            // The dialog starts from the current description; Cancel returns null and leaves the
            // macro as it was.
            String text = JOptionPane.showInputDialog(this, ResourceManager.getString("gui.dialogs.export-settings.description"), macro.getDescription());
            if (text != null) {
                macro.setDescription(text);
                setDescription(text);
                changed();
            }
        } else {
            // A command, or no selection at all, goes to renaming, which ignores anything that is
            // neither a command nor a macro.
            renameItem();
        }
    }

    public void renameItem() {
        Object item = selectedItem();
        String name = item instanceof CommandNode ? ((CommandNode) item).getInfo().getName()
                : item instanceof MacroItem ? ((MacroItem) item).getName() : null;
        if (name == null) {
            return;
        }
        String newName = JOptionPane.showInputDialog(this, ResourceManager.getString("gui.dialogs.export-settings.name"), name);
        // Cancel and all-blank input are ignored, and the new name is stored trimmed, so "  Zoom "
        // becomes "Zoom".
        if (newName != null && newName.trim().length() > 0) {
            if (item instanceof CommandNode) {
                ((CommandNode) item).getInfo().setName(newName.trim());
            } else {
                ((MacroItem) item).setName(newName.trim());
            }
            changed();
        }
    }

    public void duplicateItem() {
        CommandNode node = selectedCommand();
        if (node != null && node.getParent() instanceof CommandNode) {
            CommandNode parent = (CommandNode) node.getParent();
            CommandNode copy = CommandNode.copy(node);
            // The copy goes straight after the original under the same parent, so [a, b] with a
            // selected becomes [a, a', b].
            parent.insertChild(copy, parent.getIndex(node) + 1);
            changed();
            // Runs after changed(), because changed() reloads the tree and selecting before that
            // could be undone by the reload.
            selectedHandler.setSelectedNode(copy);
        }
    }

    public void moveItemUp() {
        moveItem(-1);
    }

    public void moveItemDown() {
        moveItem(1);
    }

    private void moveItem(int shift) {
        CommandNode node = selectedCommand();
        if (node != null && node.getParent() instanceof CommandNode) {
            CommandNode parent = (CommandNode) node.getParent();
            int index = parent.getIndex(node) + shift;
            // Moving up from index 0 gives -1, and moving down from the last index gives the child
            // count, so neither edge moves anything.
            if (index >= 0 && index < parent.getChildCount()) {
                // The node is removed before being inserted. For example, moving a down in [a, b,
                // c] gives index 1; after removal [b, c] and insertion at 1 the result is [b, a,
                // c].
                parent.removeChild(node);
                parent.insertChild(node, index);
                changed();
                selectedHandler.setSelectedNode(node);
            }
        }
    }

    public void showItemInfo() {
        Object item = selectedItem();
        if (item instanceof CommandNode) {
            CommandInfo info = ((CommandNode) item).getInfo();
            MessageDialogs.showPlainMessage(this, info.getName() + " (" + info.getCommandId() + ")");
        } else if (item instanceof MacroItem) {
            MessageDialogs.showPlainMessage(this, ((MacroItem) item).getName() + ": " + ((MacroItem) item).getDescription());
        }
    }

    public void removeItem() {
        Object item = selectedItem();
        // A node is removed only from a parent of its own kind, so a command or macro with no such
        // parent stays where it is.
        if (item instanceof CommandNode && ((CommandNode) item).getParent() instanceof CommandNode) {
            ((CommandNode) ((CommandNode) item).getParent()).removeChild((CommandNode) item);
            changed();
        } else if (item instanceof MacroItem && ((MacroItem) item).getParent() instanceof MacroGroup) {
            ((MacroGroup) ((MacroItem) item).getParent()).removeItem((MacroItem) item);
            changed();
        }
    }

    /** Puts a separator after the selected command, or at the end of the selected toolbar. */
    public void addSeparator() {
        CommandNode node = selectedCommand();
        if (node != null) {
            node.addChild(CommandNode.wrap(CommandTreeConfig.createSeparatorNode()));
            changed();
        }
    }

    /** Gives the selected toolbar its default commands back. */
    public void resetItem() {
        CommandNode node = selectedCommand();
        // The toolbar is looked up in the default toolbars by its command id. A node with no
        // default counterpart, or one that cannot hold children, is left unchanged.
        CommandNode defaults = node == null ? null : findById(exporter.getDefaultToolbarsNode(), node.getInfo().getCommandId());
        if (defaults != null && node.getAllowsChildren()) {
            // The children are cleared first, so the toolbar ends up holding copies of exactly the
            // default commands.
            node.clearChildren();
            copyChildren(defaults, node);
            changed();
        }
    }

    public void clearSelection() {
        activeTree.clearSelection();
    }

    /** Empties the applet's toolbars. */
    public void clearTree() {
        // Only the toolbars are emptied; the menu node stays as it is.
        exporter.getToolbarsNode().clearChildren();
        changed();
    }

    /** Fills the applet's toolbars with the default ones. */
    public void rebuildTree() {
        // Copies of the default toolbars are appended after whatever toolbars are already there.
        copyChildren(exporter.getDefaultToolbarsNode(), exporter.getToolbarsNode());
        refreshTree();
    }

    /** Shows the trees as they are now. */
    public void refreshTree() {
        ((DefaultTreeModel) treeSelected.getModel()).reload();
        // getRowCount() is read on each pass. Expanding a row adds its children as later rows,
        // which the loop then expands too, so every level opens.
        for (int row = 0; row < treeSelected.getRowCount(); row++) {
            treeSelected.expandRow(row);
        }
        // The available tree shows only its first level under the root.
        treeAvailable.expandRow(0);
        ((MacroTreeModel) treeExportMacros.getModel()).fireStructureChanged(new TreePath(treeExportMacros.getModel().getRoot()));
        ((MacroTreeModel) treeAvailableMacros.getModel()).fireStructureChanged(new TreePath(treeAvailableMacros.getModel().getRoot()));
    }

    /** Reads the applet's commands from a file written by {@link #exportItems()}. */
    public void importItems() {
        JFileChooser chooser = new JFileChooser();
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try {
            Element root = new SAXBuilder().build(chooser.getSelectedFile()).getRootElement();
            // The file is parsed and the config built before anything is cleared, so a file that
            // fails to parse leaves the current commands as they were.
            CommandTreeConfig config = new CommandTreeConfig(root, exporter.getBaseConfig());
            exporter.getToolbarsNode().clearChildren();
            copyChildren(config.getToolbarsNode(), exporter.getToolbarsNode());
            // An import replaces the menu as well as the toolbars.
            exporter.getMenuNode().clearChildren();
            copyChildren(config.getMenuNode(), exporter.getMenuNode());
            changed();
        } catch (Exception e) {
            log.error("Can't import commands", e);
            MessageDialogs.showSendErrorDialog(e);
        }
    }

    /** Writes the applet's commands into a file. */
    public void exportItems() {
        JFileChooser chooser = new JFileChooser();
        if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try {
            OutputStream out = new FileOutputStream(chooser.getSelectedFile());
            try {
                new XMLOutputter(Format.getPrettyFormat()).output(commandsXml(), out);
            } finally {
                // The stream is closed even when writing fails, and the failure then reaches the
                // catch below.
                out.close();
            }
        } catch (Exception e) {
            log.error("Can't export commands", e);
            MessageDialogs.showSendErrorDialog(e);
        }
    }

    /** The workbook takes the applet's commands and macros. */
    public void applySettings() {
        // The same XML that exportItems writes to a file becomes the workbook's commands element.
        application.getWorkbook().setCommandsElement(commandsXml());
        MacroGroup local = application.getWorkbook().getMacroLibrary().getLocalGroup();
        MacroGroup exported = exporter.getExportMacros();
        // Groups and then macros are gathered into one list before the local group is cleared. The
        // local group then holds the exported groups first and the macros after them.
        List items = new ArrayList(exported.getGroups());
        items.addAll(exported.getMacros());
        local.clear();
        for (Iterator it = items.iterator(); it.hasNext();) {
            local.addItem((MacroItem) it.next());
        }
        setModified(false);
    }

    private Element commandsXml() {
        // The exporter's nested config builds one element from the menu and the toolbars.
        return exporter.getNestedConfig().exportXml(exporter.getMenuNode(), exporter.getToolbarsNode());
    }

    private void changed() {
        setModified(true);
        // The modified flag is set before the reload, so the flag is already true by the time the
        // trees are redrawn.
        refreshTree();
    }

    private static void copyChildren(CommandNode from, CommandNode to) {
        // A node whose children list is null adds nothing to the target.
        if (from.getChildren() == null) {
            return;
        }
        // The loop walks a copy of the children list, so adding to the target cannot change the
        // list being walked, even when both are the same node.
        for (Iterator it = new ArrayList(from.getChildren()).iterator(); it.hasNext();) {
            to.addChild(CommandNode.copy((CommandNode) it.next()));
        }
    }

    private static CommandNode findById(CommandNode root, String id) {
        // The first match in breadth-first order is returned, so a match nearer the root wins over
        // a deeper one.
        for (Enumeration e = root.breadthFirstEnumeration(); e.hasMoreElements();) {
            CommandNode node = (CommandNode) e.nextElement();
            // A null id matches nothing, and the method then returns null.
            if (id != null && id.equals(node.getInfo().getCommandId())) {
                return node;
            }
        }
        return null;
    }
}
