/*
 * Lets the user browse and edit a macro library shown as a tree: renaming items, editing
 * descriptions and argument names and comments, creating and removing groups, and moving
 * root-level items between the library's system and local groups. The constructor builds a
 * MacroTreeModel from the library and setUpDialog wires the tree, keys and buttons. Every tree
 * selection change goes through valueChanged, which writes the editors back into the previously
 * shown node with saveNode and then loads the new one. The field currentPath is the state shared
 * by the handlers, and after the dialog closes, isOkPressed and getReturnValue report the outcome
 * to the caller.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

import app.selvenix.MacroTreeModel;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.global.SketchpadApplication;
import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.gui.SwingFormUtils;
import rus.sketchpad.helpers.macro.IMacro;
import rus.sketchpad.helpers.macro.MacroGroup;
import rus.sketchpad.helpers.macro.MacroItem;
import rus.sketchpad.helpers.macro.MacroLibrary;
import rus.sketchpad.helpers.macro.MacroLibrary2;

/**
 * Диалог редактирования макросов.
 */
@BundleKey(key = "/rus/sketchpad/gui/dialogs/EditMacroDialog.xml")
public class EditMacroDialog extends SwixmlDialog implements ActionListener, TreeSelectionListener {

    /**
     * Field initializers, including createAction and removeAction, run after super() returns, so
     * both actions exist by the time setUpDialog uses them. The component fields are never
     * assigned in this class, so setUpDialog depends on super() having filled them.
     */
    public EditMacroDialog(MacroLibrary2 macroLibrary, IMacro currentMacro, boolean runAllowed) throws Exception {
        super();

        this.macroLibrary = macroLibrary;

        // The tree shows the group built from the library rather than the library's own groups, so
        // root-level edits have to be mirrored into the system and local groups by hand.
        MacroGroup mg1 = MacroLibrary.buildAvailableMacros(macroLibrary);

        this.runAllowed = runAllowed;

        this.treeModel = new MacroTreeModel(mg1, 1);
        treeModel.setMacroLibrary(this.macroLibrary);

        setUpDialog(currentMacro);

        this.pack();
    }

    /**
     * Loads the tree, picks the initial selection and binds every key, button and listener; it may
     * only run once, after the model is created.
     */
    private void setUpDialog(IMacro currentMacro) throws Exception {

        itemsTree.setModel(treeModel);
        // The listener is registered before the selection is set, so setSelectionPath triggers
        // valueChanged, which assigns currentPath and fills the editors.
        itemsTree.addTreeSelectionListener(this);

        TreePath currentPath = treeModel.pathTo(currentMacro);
        // When currentMacro is not in the tree, the first child of the root is selected instead;
        // with an empty root nothing is selected and currentPath stays null.
        if (null == currentPath) {
            Object root = treeModel.getRoot();
            if (1 <= treeModel.getChildCount(root)) {
                currentPath = new TreePath(new Object[]{root, treeModel.getChild(root, 0)});
            }
        }
        if (currentPath != null) {
            itemsTree.setSelectionPath(currentPath);
            itemsTree.requestFocusInWindow();
        }

        itemsTree.getSelectionModel().setSelectionMode(DefaultTreeSelectionModel.SINGLE_TREE_SELECTION);

        // create keyboard accelerators for actions
        itemsTree.getActionMap().put(createAction.getValue(Action.NAME), createAction);
        itemsTree.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0), createAction.getValue(Action.NAME));

        itemsTree.getActionMap().put(removeAction.getValue(Action.NAME), removeAction);
        itemsTree.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), removeAction.getValue(Action.NAME));

        treeModel.attachTree(itemsTree);

        btnHELP.addActionListener(this);
        btnOK.addActionListener(this);
        btnRun.addActionListener(this);
        btnCANCEL.addActionListener(this);
        btnCreate.setAction(createAction);
        btnRemove.setAction(removeAction);

        addWindowListener(new EditMacroWindowCloseListener(this));

        // Makes JTable stop cell editing when focus leaves it, so a pending argument edit is
        // committed before a button click closes the dialog.
        argumentsTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        chkLocalMacro.addItemListener(new EditMacroItemStateListener(this));
    }

    /**
     * OK and Run both save the node being shown and set wasOkPressed. OK also clears currentPath,
     * so getReturnValue then gives null, while Run keeps it, so the selected macro is returned.
     * Cancel clears currentPath without saving; only the edits since the last selection change are
     * lost.
     */
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == btnOK) {
            saveNode(currentPath);
            currentPath = null;
            wasOkPressed = true;
            dispose();
        } else if (event.getSource() == btnRun) {
            saveNode(currentPath);
            wasOkPressed = true;
            dispose();
        } else if (event.getSource() == btnCANCEL) {
            currentPath = null;
            dispose();
        } else if (event.getSource() == btnHELP) {
            String helpPage = SwingFormUtils.getHelpId((JComponent) getContentPane());
            SketchpadApplication.getApplication().getHelpBroker().showHelp(helpPage);
        }
    }

    /**
     * Refreshes the editors for a path after its node moved between groups; setMacroLocal calls it
     * with currentPath, which is why the type check reads currentPath while the cast reads aPath.
     */
    private void showNode(TreePath aPath) {
        final boolean isGroup = treeModel.isDeeperThanRoot(aPath);

        if (currentPath.getLastPathComponent() instanceof MacroItem) {
            MacroItem node = (MacroItem) aPath.getLastPathComponent();

            txtName.setEnabled(true);
            txtName.setEditable(true);
            txtName.setText(node.getName());
            txtComment.setEnabled(true);
            txtComment.setVisible(true);
            txtComment.setText(node.getDescription());
            chkLocalMacro.setEnabled(true);
            chkLocalMacro.setSelected(isLocalMacro(node));

            if (node instanceof IMacro) {
                IMacro macro = (IMacro) node;

                argumentsTable.setEnabled(true);
                argumentsTable.setVisible(true);
                argumentsTable.setModel(new MacroArgumentsTableModel(macro));
            } else {
                // A non-macro item below the root keeps an editable name; the root itself gets
                // every editor disabled and the local box cleared.
                if (isGroup) {
                    argumentsTable.setEnabled(false);
                    argumentsTable.setVisible(false);

                    txtName.setEnabled(true);
                    txtName.setEditable(true);
                } else {
                    argumentsTable.setEnabled(false);
                    argumentsTable.setVisible(false);
                    txtName.setEnabled(false);
                    txtName.setEditable(false);
                    txtComment.setEnabled(false);
                    txtComment.setVisible(false);
                    chkLocalMacro.setSelected(false);
                    chkLocalMacro.setEnabled(false);
                }
            }
        } else {
            txtName.setEnabled(false);
            txtName.setEditable(false);
            txtName.setText("");
            txtComment.setEnabled(false);
            txtComment.setVisible(false);

            argumentsTable.setEnabled(false);
            argumentsTable.setVisible(false);

            chkLocalMacro.setEnabled(false);
        }
    }

    /**
     * Creates an empty subgroup under the selected group, or under the parent group of a selected
     * macro. When that group is the tree root (a path count of 1), the new group is also added to
     * the library's system group, so new root-level groups start as system items.
     */
    private final Action createAction = new AbstractAction("CREATE") {

        {
            putValue(Action.NAME, ResourceManager.getString("gui.editor.macrolibrary.create-folder.name"));
            putValue(Action.SHORT_DESCRIPTION,
                    ResourceManager.getString("gui.editor.macrolibrary.create-folder.description"));
        }

        public void actionPerformed(ActionEvent event) {
            if(currentPath == null) {
                return;
            }

            final Object lastPathComponent = currentPath.getLastPathComponent();
            MacroGroup newlyAddedNode;
            if (lastPathComponent instanceof MacroGroup) {
                MacroGroup group = (MacroGroup) lastPathComponent;
                newlyAddedNode = group.createSubgroup();
                treeModel.fireStructureChanged(currentPath);
                if (currentPath.getPathCount() == 1) {
                    EditMacroDialog.this.macroLibrary.getSystemGroup().addGroup(newlyAddedNode);
                }
            } else if (lastPathComponent instanceof IMacro) {
                TreePath parentPath = currentPath.getParentPath();
                MacroGroup group = (MacroGroup) parentPath.getLastPathComponent();
                newlyAddedNode = group.createSubgroup();
                treeModel.fireStructureChanged(parentPath);
                if (parentPath.getPathCount() == 1) {
                    EditMacroDialog.this.macroLibrary.getSystemGroup().addGroup(newlyAddedNode);
                }
            } else {
                // Reached when the selected node is neither a MacroGroup nor an IMacro.
                throw new IllegalStateException("In the macro tree there is something that is not IMacroGroup or IMacro: " + lastPathComponent.toString());
            }

            // Selecting the new group runs valueChanged, which saves the previous node before the
            // new one is shown.
            TreePath newPath = treeModel.pathTo(newlyAddedNode);
            if (null != newPath) {
                itemsTree.setSelectionPath(newPath);
                itemsTree.requestFocusInWindow();
            }
        }
    };

    /**
     * Removes the selected group or macro from its parent. A node whose parent is the root (a path
     * of length 2) is also removed from both the system and local groups of the library, because
     * root-level items are kept in those groups as well. The root itself cannot be removed.
     */
    private final Action removeAction = new AbstractAction("REMOVE") {

        {
            putValue(Action.NAME, ResourceManager.getString("gui.editor.macrolibrary.remove.name"));
            putValue(Action.SHORT_DESCRIPTION, ResourceManager.getString("gui.editor.macrolibrary.remove.description"));
        }

        public void actionPerformed(ActionEvent event) {
            if (currentPath == null || !treeModel.isDeeperThanRoot(currentPath)) {
                return;
            }

            final Object thisPart = currentPath.getLastPathComponent();
            TreePath parentPath = currentPath.getParentPath();
            MacroGroup parent = (MacroGroup) parentPath.getLastPathComponent();

            if (thisPart instanceof MacroGroup) {
                parent.removeGroup((MacroGroup) thisPart);
                treeModel.fireStructureChanged(parentPath);
                if (parentPath.getPathCount() == 1) {
                    EditMacroDialog.this.macroLibrary.getSystemGroup().removeGroup((MacroGroup) thisPart);
                    EditMacroDialog.this.macroLibrary.getLocalGroup().removeGroup((MacroGroup) thisPart);
                }
            } else if (thisPart instanceof IMacro) {
                parent.removeMacro((IMacro) thisPart);
                treeModel.fireStructureChanged(parentPath);
                if (parentPath.getPathCount() == 1) {
                    EditMacroDialog.this.macroLibrary.getSystemGroup().removeMacro((IMacro) thisPart);
                    EditMacroDialog.this.macroLibrary.getLocalGroup().removeMacro((IMacro) thisPart);
                }
            }
        }
    };

    /**
     * Keeps the editors, actions and Run button in step with the tree selection. Removal and Run
     * are disabled on the root (a path count of 1), and Run also needs runAllowed.
     */
    public void valueChanged(TreeSelectionEvent event) {
        TreePath aPath = itemsTree.getSelectionPath();
        if (aPath == null) {
            txtName.setEnabled(false);
            txtName.setEditable(false);
            removeAction.setEnabled(false);
            createAction.setEnabled(false);
            btnRun.setEnabled(false);
            chkLocalMacro.setEnabled(false);

            // When the selection becomes empty while a node is still being shown, that node is
            // selected again by looking up its path anew, so the user is never left without a
            // selected node.
            if (currentPath != null ) {
                final MacroItem node = (MacroItem) currentPath.getLastPathComponent();
                TreePath path = treeModel.pathTo(node);
                itemsTree.addSelectionPath(path);
                return;
            }

            return;
        }
        removeAction.setEnabled(aPath.getPathCount() > 1);
        createAction.setEnabled(true);
        btnRun.setEnabled(aPath.getPathCount() > 1 && runAllowed);

        // Reselecting the path already shown returns early, so text typed into the editors is not
        // overwritten by a reload.
        if(aPath.equals(currentPath)) {
            return;
        }

        // The old node must be saved before currentPath is reassigned and the text fields are
        // refilled, otherwise its edits would be written into the new node or lost.
        if (null != currentPath) {
            saveNode(currentPath);
        }

        currentPath = aPath;

        if (aPath.getLastPathComponent() instanceof MacroItem) {
            final MacroItem node = (MacroItem) aPath.getLastPathComponent();

            txtName.setEnabled(true);
            txtName.setEditable(true);
            txtComment.setEnabled(true);
            txtComment.setVisible(true);
            txtName.setText(node.getName());
            txtComment.setText(node.getDescription());

            if (node instanceof IMacro) {
                IMacro macro = (IMacro) node;

                argumentsTable.setEnabled(true);
                argumentsTable.setVisible(true);
                argumentsTable.setModel(new MacroArgumentsTableModel(macro));
                chkLocalMacro.setEnabled(true);
                // settingLocalBox is set around this programmatic setSelected so onLocalToggled
                // ignores the resulting ItemEvent and does not move the macro between groups.
                settingLocalBox = true;
                chkLocalMacro.setSelected(isLocalMacro((MacroItem) macro));
                settingLocalBox = false;
            } else {
                argumentsTable.setEnabled(false);
                argumentsTable.setVisible(false);
                // The root group's name cannot be edited; nested groups can.
                if(!treeModel.isDeeperThanRoot(aPath)) {
                    txtName.setEnabled(false);
                    txtName.setEditable(false);
                } else {
                    txtName.setEnabled(true);
                    txtName.setEditable(true);
                }

                chkLocalMacro.setEnabled(false);
            }
        } else {
            txtName.setEnabled(false);
            txtName.setEditable(false);
            txtName.setText("");
            txtComment.setEnabled(false);
            txtComment.setVisible(false);
            argumentsTable.setEnabled(false);
            argumentsTable.setVisible(false);
            chkLocalMacro.setEnabled(false);
        }
    }

    /**
     * Writes the name and comment fields into the node at the given path and tells the model the
     * node changed so the tree redraws its label. Paths that end in something other than a
     * MacroItem are ignored.
     */
    private void saveNode(TreePath pathToSave) {
        if (pathToSave == null || !(pathToSave.getLastPathComponent() instanceof MacroItem)) {
            return;
        }

        MacroItem node = (MacroItem) pathToSave.getLastPathComponent();
        node.setName(txtName.getText());
        node.setDescription(txtComment.getText());

        treeModel.fireNodesChanged(pathToSave);
    }

    /**
     * Two-column table model over one macro's arguments: column 0 is the name and any other column
     * is the comment. Every cell is editable, and edits go straight to the objects returned by
     * getArguments instead of through saveNode, so Cancel does not undo them.
     */
    static class MacroArgumentsTableModel extends AbstractTableModel {

        public MacroArgumentsTableModel(IMacro macro) {
            this.macro = macro;
        }

        private final IMacro macro;

        public int getRowCount() {
            // The row count is read from the macro on every call, so it always matches the current
            // argument array.
            return macro.getArguments().length;
        }

        public int getColumnCount() {
            return 2;
        }

        public Object getValueAt(int row, int column) {
            if (column == 0) {
                return macro.getArguments()[row].getName();
            } else {
                return macro.getArguments()[row].getComment();
            }
        }

        public @Override
        boolean isCellEditable(int row, int column) {
            return true;
        }

        public @Override
        void setValueAt(Object value, int row, int column) {
            if (column == 0) {
                macro.getArguments()[row].setName(value.toString());
            } else {
                macro.getArguments()[row].setComment(value.toString());
            }
        }

        @Override
        public Class getColumnClass(int column) {
            return String.class;
        }

        @Override
        public String getColumnName(int column) {
            if (column == 0) {
                return ResourceManager.getString("gui.editor.macrolibrary.dialog.argument-name");
            } else {
                return ResourceManager.getString("gui.editor.macrolibrary.dialog.argument-comment");
            }
        }

    }

    /**
     * Set by both OK and Run.
     */
    private boolean wasOkPressed = false;
    /**
     * True only while valueChanged sets the local box from code.
     */
    private boolean settingLocalBox = false;
    final MacroLibrary2 macroLibrary;
    private final boolean runAllowed;
    /**
     * Path of the node whose values the editors show; null before any selection and after OK or
     * Cancel.
     */
    TreePath currentPath;
    public JTree itemsTree;
    public JTextField txtName;
    public JTextArea txtComment;
    public JButton btnHELP;
    public JButton btnOK;
    public JButton btnRun;
    public JButton btnCANCEL;
    public JButton btnCreate;
    public JButton btnRemove;
    public JTable argumentsTable;
    public JCheckBox chkLocalMacro;
    final MacroTreeModel treeModel;

    /**
     * Gives the shown node only when it is a macro. For example, closing with Run while a macro is
     * selected returns that macro, while closing with OK, with Cancel, or with a group selected
     * returns null.
     */
    public Object getReturnValue() {
        return currentPath != null && currentPath.getLastPathComponent() instanceof IMacro
                ? currentPath.getLastPathComponent()
                : null;
    }

    public boolean isOkPressed() {
        return wasOkPressed;
    }

    /**
     * Anything not found in the system group counts as local, including an item that is in neither
     * group.
     */
    private boolean isLocalMacro(MacroItem macroItem) {
        return !macroLibrary.getSystemGroup().containsItem(macroItem);
    }

    /**
     * Moves an item into the local group (grant true) or the system group (grant false). Moving to
     * local also adds the item to the tree root, while moving back to system leaves the tree root
     * unchanged. hasChanged starts from the removeItem result and becomes true whenever the target
     * group lacked the item; only then is the whole tree refreshed from the root and the editors
     * reloaded.
     */
    private void setMacroLocal(MacroItem macro, boolean grant) {
        MacroGroup systemGroup = macroLibrary.getSystemGroup();
        MacroGroup localGroup = macroLibrary.getLocalGroup();

        boolean hasChanged = false;
        if (grant) {
            hasChanged = systemGroup.removeItem(macro);
            if (!localGroup.containsItem(macro)) {
                hasChanged = true;
                MacroGroup rootNode = ((MacroGroup) treeModel.getRoot());
                if (macro instanceof MacroGroup) {
                    localGroup.addGroup((MacroGroup) macro);
                    rootNode.addGroup((MacroGroup) macro);
                } else {
                    localGroup.addMacro((IMacro) macro);
                    rootNode.addMacro((IMacro) macro);
                }
            }
        } else {
            hasChanged = localGroup.removeItem(macro);
            if (!systemGroup.containsItem(macro)) {
                hasChanged = true;
                if (macro instanceof MacroGroup) {
                    systemGroup.addGroup((MacroGroup) macro);
                } else {
                    systemGroup.addMacro((IMacro) macro);
                }
            }
        }
        if (hasChanged) {
            treeModel.fireStructureChanged(new TreePath(treeModel.getRoot()));
            showNode(currentPath);
        }
    }

    /**
     * Handles the user toggling the local box for the selected item: DESELECTED moves it to the
     * system group and SELECTED moves it to the local group. The root is skipped, and the local
     * currentPath read from the selection shadows the field.
     */
    void onLocalToggled(ItemEvent event) {
        if (settingLocalBox) {
            return;
        }
        TreePath currentPath = itemsTree.getSelectionPath();
        final MacroItem macro = (MacroItem) currentPath.getLastPathComponent();
        if (treeModel.isDeeperThanRoot(currentPath)) {
            if (event.getStateChange() == ItemEvent.DESELECTED) {
                setMacroLocal(macro, false);
            } else if (event.getStateChange() == ItemEvent.SELECTED) {
                setMacroLocal(macro, true);
            }
        }
    }

}
