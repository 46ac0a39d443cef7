/*
 * Keeps an editable toolbar tree beside the configuration's fixed menu tree and writes both
 * together as XML through the config. Every edit changes the CommandNode tree first and then calls
 * refreshTree, which reloads the view and expands it. A copy of the toolbars taken at construction
 * is what reset restores.
 */
package rus.sketchpad.gui.dialogs;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import app.applet.export.CommandTreeConfig;
import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.gui.SwingFormUtils;
import rus.sketchpad.gui.dialogs.dndtree.CommandDragHandler;
import rus.sketchpad.gui.dialogs.dndtree.CommandInfo;
import rus.sketchpad.gui.dialogs.dndtree.CommandNode;
import rus.sketchpad.view.MessageDialogs;

/**
 * Arranges the toolbars of a command configuration: commands of the menu are added to the chosen
 * toolbar (or dragged there), and the toolbars' commands are ordered, separated and removed. OK
 * keeps the arrangement ({@link #isConfirmed()}, {@link #getCommandsXml()}).
 */
@BundleKey(key = "/rus/sketchpad/gui/dialogs/UICustomizationDialog.xml")
public class UICustomizationDialog extends SwixmlDialog {
    private static final Log log = LogFactory.getLog(UICustomizationDialog.class);

    private final CommandTreeConfig config;
    private final CommandNode toolbars;
    private final CommandNode defaultToolbars;
    /**
     * Set only by confirm and cancel. It stays false if the dialog is hidden any other way.
     */
    private boolean confirmed;

    public JTabbedPane tabs;
    public JTree treeCommands;
    public JTree treeToolbars;
    public JButton btnAdd, btnRemove, btnDown, btnSeparator, btnImport, btnExport, btnReset, btnClear;
    public JButton btnOK, btnCANCEL;

    public UICustomizationDialog(CommandTreeConfig config) {
        // Passing false postpones buildGUI, so the modality is set before the form is built. The
        // public component fields are filled by buildGUI and must not be used before that call.
        super(SwingFormUtils.getRootFrame(), false);
        this.config = config;
        this.toolbars = CommandNode.create((CommandInfo) config.getToolbarsNode().getInfo().clone(), config);
        // Copied before any edit, so resetItem can restore the toolbars to how they were when the
        // dialog opened.
        this.defaultToolbars = CommandNode.copy(toolbars);
        setModal(true);
        buildGUI();

        treeCommands.setModel(new DefaultTreeModel(config.getMenuNode()));
        treeToolbars.setModel(new DefaultTreeModel(toolbars));
        new CommandDragHandler(treeCommands, false);
        new CommandDragHandler(treeToolbars, true);

        tabs.addChangeListener(new UICustomizationPackListener(this));
        btnCANCEL.addActionListener(new UICustomizationCancelListener(this));
        btnAdd.addActionListener(new UICustomizationAddListener(this));
        btnRemove.addActionListener(new UICustomizationRemoveListener(this));
        btnDown.addActionListener(new UICustomizationMoveDownListener(this));
        btnImport.addActionListener(new UICustomizationImportListener(this));
        btnExport.addActionListener(new UICustomizationExportListener(this));
        btnReset.addActionListener(new UICustomizationResetItemListener(this));
        btnClear.addActionListener(new UICustomizationClearListener(this));
        btnSeparator.addActionListener(new UICustomizationSeparatorListener(this));
        btnOK.addActionListener(new UICustomizationOkListener(this));
        // Pressing Enter triggers OK.
        getRootPane().setDefaultButton(btnOK);

        // The rows are expanded before pack, so the dialog is sized to the expanded toolbar tree.
        refreshTree();
        pack();
        SwingFormUtils.centerDialogOnScreen(this);
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    /** The configuration with the toolbars as arranged here. */
    public Element getCommandsXml() {
        return config.exportXml(config.getMenuNode(), toolbars);
    }

    public void confirm() {
        confirmed = true;
        setVisible(false);
    }

    public void cancel() {
        confirmed = false;
        setVisible(false);
    }

    private static CommandNode selected(JTree tree) {
        TreePath path = tree.getSelectionPath();
        // Returns null both when nothing is selected and when only the root is selected. For
        // example, selecting a toolbar gives a path count of 2, so the toolbar is returned, while
        // the root alone gives 1 and so null.
        return path == null || path.getPathCount() <= 1 ? null : (CommandNode) path.getLastPathComponent();
    }

    /** Adds the command chosen in the menu to the chosen toolbar (or the first one). */
    public void addItem() {
        CommandNode command = selected(treeCommands);
        CommandNode target = selected(treeToolbars);
        // With nothing selected in the toolbar tree, the first toolbar is used. With no toolbars
        // at all, nothing is added.
        if (target == null && toolbars.getChildCount() > 0) {
            target = (CommandNode) toolbars.getChildAt(0);
        }
        if (command != null && target != null) {
            // The target is whichever node is selected, so selecting a command inside a toolbar
            // puts the copy beneath that command. Adding a copy leaves the node in the menu tree
            // where it is.
            target.addChild(CommandNode.copy(command));
            refreshTree();
        }
    }

    public void removeItem() {
        CommandNode node = selected(treeToolbars);
        // A selected node whose parent is not a CommandNode is left in place.
        if (node != null && node.getParent() instanceof CommandNode) {
            ((CommandNode) node.getParent()).removeChild(node);
            refreshTree();
        }
    }

    public void moveItemDown() {
        CommandNode node = selected(treeToolbars);
        if (node != null && node.getParent() instanceof CommandNode) {
            CommandNode parent = (CommandNode) node.getParent();
            // Example: a node at index 1 of 3 children gives index 2. It is removed and then
            // inserted at 2, the end, which puts it after its former next sibling. The last child
            // gives index 3, so nothing moves.
            int index = parent.getIndex(node) + 1;
            if (index < parent.getChildCount()) {
                parent.removeChild(node);
                parent.insertChild(node, index);
                refreshTree();
                // The moved node is selected again, so that repeated clicks keep moving the same
                // node.
                treeToolbars.setSelectionPath(new TreePath(node.getPath()));
            }
        }
    }

    public void addSeparator() {
        CommandNode node = selected(treeToolbars);
        if (node != null) {
            // The separator becomes a child of the selected node, whatever kind of node that is.
            node.addChild(CommandNode.wrap(CommandTreeConfig.createSeparatorNode()));
            refreshTree();
        }
    }

    /** Gives the toolbars their commands from when the dialog opened. */
    public void resetItem() {
        // Clearing comes first, because otherwise the copies would be appended after the current
        // commands.
        clearTree();
        copyChildren(defaultToolbars, toolbars);
        refreshTree();
    }

    public void clearTree() {
        // The view is not reloaded here, so callers follow this with refreshTree.
        toolbars.clearChildren();
    }

    public void clearSelection() {
        treeCommands.clearSelection();
        treeToolbars.clearSelection();
    }

    public void refreshTree() {
        ((DefaultTreeModel) treeToolbars.getModel()).reload();
        // getRowCount is read again on each pass. Expanding a row adds its children as new rows,
        // which the loop then reaches, so nested levels are expanded as well.
        for (int row = 0; row < treeToolbars.getRowCount(); row++) {
            treeToolbars.expandRow(row);
        }
    }

    /** Reads toolbars from a file written by {@link #exportItems()}. */
    public void importItems() {
        JFileChooser chooser = new JFileChooser();
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try {
            Element root = new SAXBuilder().build(chooser.getSelectedFile()).getRootElement();
            CommandNode imported = new CommandTreeConfig(root, config).getToolbarsNode();
            // The file is parsed before the toolbars are cleared. A file that fails to parse
            // therefore leaves the current toolbars as they were.
            clearTree();
            copyChildren(imported, toolbars);
            refreshTree();
        } catch (Exception e) {
            log.error("Can't import toolbars", e);
            MessageDialogs.showSendErrorDialog(e);
        }
    }

    public void exportItems() {
        JFileChooser chooser = new JFileChooser();
        if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try {
            OutputStream out = new FileOutputStream(chooser.getSelectedFile());
            try {
                // The whole configuration is written, menu included, and not only the toolbars.
                new XMLOutputter(Format.getPrettyFormat()).output(getCommandsXml(), out);
            } finally {
                // The stream is closed even when writing fails. The exception still reaches the
                // catch below.
                out.close();
            }
        } catch (Exception e) {
            log.error("Can't export toolbars", e);
            MessageDialogs.showSendErrorDialog(e);
        }
    }

    private static void copyChildren(CommandNode from, CommandNode to) {
        if (from.getChildren() != null) {
            // The loop walks a snapshot of from's child list, so adding nodes to `to` cannot
            // change what is iterated. When from has no children, nothing is copied.
            for (Iterator it = new ArrayList(from.getChildren()).iterator(); it.hasNext();) {
                to.addChild(CommandNode.copy((CommandNode) it.next()));
            }
        }
    }
}
