/*
 * Handles drops on the items tree by turning a dragged TreePath into a move or copy of a macro or
 * group into a target MacroGroup. The drop point is resolved to a target group, and the source
 * path is read from the JVM-local flavor. The model's groups are updated, and so is the macro
 * library's system group when a library is set, so that items in a group whose path count equals
 * minDepth are also listed there. After a change, structure events are fired for the source parent
 * and the target.
 */
package app.macro.tree;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;

import javax.swing.tree.TreePath;

import rus.sketchpad.helpers.macro.IMacro;
import rus.sketchpad.helpers.macro.MacroGroup;
import rus.sketchpad.helpers.macro.MacroItem;
import transfer.TransferFlavors;

/**
 * Drop target listener for the items tree.
 */
class DropListener extends DropTargetAdapter {
    final MacroTreeModel owner;

    DropListener(MacroTreeModel owner) {
        this.owner = owner;
    }
    /**
     *  DropTargetListener dragEnter
     */
    public void dragEnter(DropTargetDragEvent e) {
        Point location = e.getLocation();
        TreePath treePath = owner.itemsTree.getPathForLocation(location.x, location.y);
        // Only hovering over a macro can reject the drag, and then only when the system group does
        // not hold that macro; hovering over a group or empty space, or having no library, leaves
        // the drag accepted.
        if (treePath != null && treePath.getLastPathComponent() instanceof IMacro && owner.macroLibrary != null) {
            IMacro item = (IMacro) treePath.getLastPathComponent();
            boolean rc = owner.macroLibrary.getSystemGroup().containsItem((MacroItem) item);
            if (!rc) {
                e.rejectDrag();
            }
        }

    }
    /**
     *  DropTargetListener dragOver
     */
    public void dragOver(DropTargetDragEvent e) {
    }
    /**
     *  DropTargetListener dragExit
     */
    public void dragExit(DropTargetEvent e) {
    }
    /**
     * DropTargetListener drop
     */
    public void drop(DropTargetDropEvent e) {
        Point location = e.getLocation();
        TreePath dragTarget = owner.itemsTree.getPathForLocation(location.x, location.y);
        if (dragTarget == null) {
            e.rejectDrop();
            return;
        }
        // Dropping onto a macro means dropping into the group that holds it.
        if (dragTarget.getLastPathComponent() instanceof IMacro) {
            dragTarget = dragTarget.getParentPath();
        }
        // With minDepth 2, a target at the root (count 1) is refused; with minDepth 1, the refusal
        // would need a path count of 0.
        if (dragTarget.getPathCount() <= owner.minDepth - 1) {
            e.rejectDrop();
            return;
        }
        MacroGroup targetItem = (MacroGroup) dragTarget.getLastPathComponent();
        // Only the local flavor carries a TreePath, and other flavors are refused.
        if (!e.isDataFlavorSupported(TransferFlavors.JVM_LOCAL_FLAVOR)) {
            e.rejectDrop();
            return;
        }
        // Accepting comes before getTransferData, because a drop event's data is read only after
        // acceptDrop.
        e.acceptDrop(e.getDropAction());
        Transferable tr = e.getTransferable();
        try {
            TreePath dragSource = (TreePath) tr.getTransferData(TransferFlavors.JVM_LOCAL_FLAVOR);
            // Dropping an item into the group it already sits in ends as a failed drop and changes
            // nothing.
            if (dragTarget.equals(dragSource.getParentPath())) {
                e.dropComplete(false);
                return;
            }
            if ((e.getDropAction() & DnDConstants.ACTION_MOVE) != 0) {
            	MacroItem sourceItem =(MacroItem) dragSource.getLastPathComponent();
                MacroGroup sourceGroup =(MacroGroup) dragSource.getParentPath().getLastPathComponent();
                // A macro is added to the target, then removed from its source group; system-group
                // membership follows the depth rule, removed when it left a group at minDepth and
                // added when it lands in one.
                if (sourceItem instanceof IMacro) {
                	targetItem.addMacro((IMacro)sourceItem);
                    sourceGroup.removeMacro((IMacro)sourceItem);
                    if (this.owner.macroLibrary != null) {
                        if (dragSource.getParentPath().getPathCount() == owner.minDepth) {
                            this.owner.macroLibrary.getSystemGroup().removeMacro((IMacro)sourceItem);
                        }
                        if (dragTarget.getPathCount()==owner.minDepth) {
                            this.owner.macroLibrary.getSystemGroup().addMacro((IMacro)sourceItem);
                        }
                    }
                } else if (sourceItem instanceof MacroGroup) {
                    // A group is not moved into its own subtree.
                    if (dragSource.isDescendant(dragTarget)) {
                        e.dropComplete(false);
                        return;
                    }
                    // Taken out before it is put in, so the target becomes its parent.
                    sourceGroup.removeGroup((MacroGroup)sourceItem);
                	// System-group updates for a moved group follow the same depth rule as for
                	// macros.
                	targetItem.addGroup((MacroGroup)sourceItem);
                    if (this.owner.macroLibrary != null) {
                        if (dragSource.getParentPath().getPathCount() == owner.minDepth) {
                            this.owner.macroLibrary.getSystemGroup().removeGroup((MacroGroup)sourceItem);
                        }
                        if (dragTarget.getPathCount()==owner.minDepth) {
                            this.owner.macroLibrary.getSystemGroup().addGroup((MacroGroup)sourceItem);
                        }
                    }
                } else {
                    // Any other item type is thrown, and the catch below logs it and fails the
                    // drop.
                    throw new IllegalArgumentException("Can't remove object:" + sourceItem);
                }
            } else if ((e.getDropAction() & DnDConstants.ACTION_COPY) != 0) {
            	// For a copy, the macro instance itself is passed to the target group, while a
            	// group first goes through copy(); the source group is left untouched.
            	MacroItem sourceItem =(MacroItem) dragSource.getLastPathComponent();
                if (sourceItem instanceof IMacro) {
                	targetItem.addMacro((IMacro)sourceItem);
                    if (this.owner.macroLibrary != null && dragTarget.getPathCount() == owner.minDepth) {
                        this.owner.macroLibrary.getSystemGroup().addMacro((IMacro)sourceItem);
                    }
                } else if (sourceItem instanceof MacroGroup) {
                    MacroGroup groupCopy = (MacroGroup) sourceItem.copy();
                	targetItem.addGroup(groupCopy);
                    if (this.owner.macroLibrary != null && dragTarget.getPathCount() == owner.minDepth) {
                        this.owner.macroLibrary.getSystemGroup().addGroup(groupCopy);
                    }
                } else {
                    throw new IllegalArgumentException("Can't remove object:" + sourceItem);
                }

            }
            // The source parent is announced even after a copy, where only the target changed.
            owner.fireTreeStructureChanged(dragSource.getParentPath());
            owner.fireTreeStructureChanged(dragTarget);
            e.dropComplete(true);
        } catch (Exception e1) {
            // Any exception in reading or applying the drop, including an unexpected item type, is
            // logged and reported as a failed drop.
            MacroTreeModel.log.error("Error in drop", e1);
            e.dropComplete(false);
            return;
        }
    }
}
