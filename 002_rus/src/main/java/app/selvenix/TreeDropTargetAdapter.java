/*
 * Handles drops on the attached tree that move or copy a dragged group or macro into another
 * group. The drop point is resolved to a tree path; a drop on a macro is redirected to that
 * macro's group, and the dragged TreePath is read from the JVM-local flavor. A move detaches the
 * node from its source group and attaches it to the target group, while a copy adds the macro
 * itself or a copy of the group. When a library is set, nodes whose parent path has exactly
 * rootDepth elements are also added to or removed from its system group. Each successful drop
 * fires structure changes on both the source parent and the target so the tree reloads them.
 */
package app.selvenix;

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

import app.transfer.DataFlavors;

class TreeDropTargetAdapter extends DropTargetAdapter {

  final MacroTreeModel tree;

  TreeDropTargetAdapter(MacroTreeModel tree) {
    this.tree=tree;
  }

  @Override
  public void dragEnter(DropTargetDragEvent e) {
    Point p = e.getLocation();

    // Null when the pointer is over empty space.
    TreePath pathForLocation = tree.itemsTree.getPathForLocation(p.x, p.y);
    // The drag is rejected only when it enters over a macro that is not in the system group; the
    // cast to MacroItem assumes every IMacro here is also a MacroItem.
    if (pathForLocation!=null&&pathForLocation.getLastPathComponent() instanceof IMacro&&tree.macroLibrary!=null) {
      IMacro m=(IMacro) pathForLocation.getLastPathComponent();
      if (!tree.macroLibrary.getSystemGroup().containsItem((MacroItem) m))
        e.rejectDrag();
    }
  }

  /**
   * The check is not repeated as the pointer moves across rows, so only the row under the point of
   * entry is tested.
   */
  @Override
  public void dragOver(DropTargetDragEvent e) {}

  @Override
  public void dragExit(DropTargetEvent e) {}


  public void drop(DropTargetDropEvent e) {
    Point p = e.getLocation();

    TreePath pathForLocation = tree.itemsTree.getPathForLocation(p.x, p.y);


    // A drop on blank tree area is refused outright.
    if (pathForLocation==null) {
      e.rejectDrop();
      return;
    }
    // a drop on a macro goes into its group
    if (pathForLocation.getLastPathComponent() instanceof IMacro)
      pathForLocation=pathForLocation.getParentPath();

    // This is equivalent to pathCount >= rootDepth. With rootDepth 2, the root (count 1) is
    // refused and top-level groups (count 2) accept drops.
    if (pathForLocation.getPathCount()>tree.rootDepth-1) {
      MacroGroup parentNode = (MacroGroup)pathForLocation.getLastPathComponent();
      // check if the data "dropped" or being transferred is supported
      if (e.isDataFlavorSupported(DataFlavors.JVM_LOCAL_FLAVOR)) {
        // The drop is accepted before its data is read, as DropTargetDropEvent requires.
        e.acceptDrop(e.getDropAction());
        Transferable tr = e.getTransferable();
        try {
          TreePath tp = (TreePath) tr.getTransferData(DataFlavors.JVM_LOCAL_FLAVOR);
          // A node is not dropped into its own parent
          if (!pathForLocation.equals(tp.getParentPath())) {
            // get the "dragged" or "transfered" node

            if ((e.getDropAction() & DnDConstants.ACTION_MOVE)!=0) { // MOVE
              // The dragged node is the last element of the transferred path, and its source group
              // is the element before it.
              MacroItem node=(MacroItem)tp.getLastPathComponent();
              MacroGroup src=(MacroGroup) tp.getParentPath().getLastPathComponent();
              if (node instanceof IMacro) {
                // The macro is added to its new group before it is removed from the old one.
                parentNode.addMacro((IMacro)node);
                src.removeMacro((IMacro)node);
                if (tree.macroLibrary!=null) {
                  // For example, with rootDepth 1, a macro leaving the root is removed from the
                  // system group and one arriving at the root is added to it.
                  if (tp.getParentPath().getPathCount()==tree.rootDepth)
                    tree.macroLibrary.getSystemGroup().removeMacro((IMacro)node);
                  if (pathForLocation.getPathCount()==tree.rootDepth)
                    tree.macroLibrary.getSystemGroup().addMacro((IMacro)node);
                }
              } else if (node instanceof MacroGroup) {
                // This is true when the target is the dragged group or lies inside it; nesting a
                // group under itself would form a cycle, so the drop fails instead.
                if (tp.isDescendant(pathForLocation)) {
                  e.dropComplete(false);
                  return;
                }
                // Taken out before it is put in, so the group it lands in becomes its parent.
                src.removeGroup((MacroGroup)node);
                if (tree.macroLibrary!=null) {
                  if (tp.getParentPath().getPathCount()==tree.rootDepth)
                    tree.macroLibrary.getSystemGroup().removeGroup((MacroGroup)node);
                  if (pathForLocation.getPathCount()==tree.rootDepth)
                    tree.macroLibrary.getSystemGroup().addGroup((MacroGroup)node);
                }
                parentNode.addGroup((MacroGroup)node);
              } else {
                // Caught below, so an unknown node type ends as a logged, failed drop.
                throw new IllegalArgumentException("Can't remove object:"+node);
              }
            } else if ((e.getDropAction() & DnDConstants.ACTION_COPY)!=0) {
              // For macros, the node object itself is passed to addMacro; only groups go through
              // copy().
              MacroItem node=(MacroItem)tp.getLastPathComponent();
              if (node instanceof IMacro) {
                parentNode.addMacro((IMacro)node);
                if (tree.macroLibrary!=null&&pathForLocation.getPathCount()==tree.rootDepth)
                  tree.macroLibrary.getSystemGroup().addMacro((IMacro)node);
              } else if (node instanceof MacroGroup) {
                  // The copy, not the original, is what gets registered with the system group
                  // below.
                  MacroGroup groupCopy = (MacroGroup) node.copy();
                  parentNode.addGroup(groupCopy);
                  if (tree.macroLibrary!=null&&pathForLocation.getPathCount()==tree.rootDepth)      {
                    tree.macroLibrary.getSystemGroup().addGroup(groupCopy);
                  }
              } else {
                throw new IllegalArgumentException("Can't remove object:"+node);
              }
            }
            // The source parent is refreshed even for copies, where it is unchanged.
            tree.fireStructureChanged(tp.getParentPath());

            tree.fireStructureChanged(pathForLocation);
            e.dropComplete(true);


          } else {
            e.dropComplete(false);
            return;
          }

        } catch (Exception ioe) {
          // Any failure, such as a wrong cast or unreadable transfer data, ends here. Group
          // changes applied before the failure are kept.
          MacroTreeModel.log.error("Error in drop", ioe);
          e.dropComplete(false);
        }
      } else {
        // Data in any other flavor is not handled.
        e.rejectDrop();
      }
    } else {
      e.rejectDrop();
    }
  }
}
