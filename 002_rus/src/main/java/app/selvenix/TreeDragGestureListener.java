package app.selvenix;

import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;

import javax.swing.tree.TreePath;

import app.transfer.ObjectTransferable;

class TreeDragGestureListener implements DragGestureListener {
  final MacroTreeModel tree;

  TreeDragGestureListener(MacroTreeModel tree) {
    this.tree=tree;
  }

  /**
   * Only nodes strictly deeper than rootDepth can be dragged. The drag carries the selected
   * TreePath.
   */
  public void dragGestureRecognized(DragGestureEvent e) {
    // getting the selected item from the tree
    TreePath path = tree.itemsTree.getSelectionPath();
    // if it lies below the root, start dragging it
    if (path!=null&&path.getPathCount()>tree.rootDepth) {
      tree.dragSource.startDrag(e, DragSource.DefaultMoveDrop,
          new ObjectTransferable(path,false), tree.dragSourceListener);

    }
  }
}
