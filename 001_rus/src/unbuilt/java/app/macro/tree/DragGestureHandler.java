/*
 * Starts a move drag from the bound tree's current selection when a drag gesture is recognized.
 * Nothing is dragged when there is no selection or when the selected path is no deeper than the
 * model's minimum depth. The dragged path travels as a PathTransferable, and drag feedback goes to
 * the model's shared source listener.
 */
package app.macro.tree;

import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;

import javax.swing.tree.TreePath;

import transfer.PathTransferable;

class DragGestureHandler implements DragGestureListener {
    final MacroTreeModel owner;

    DragGestureHandler(MacroTreeModel owner) {
        this.owner = owner;
    }

    public void dragGestureRecognized(DragGestureEvent e) {
        TreePath path = this.owner.itemsTree.getSelectionPath();
        if (path == null) return;
        // With minDepth 1, a selection of only the root (path count 1) is refused, and its
        // children (count 2) may be dragged.
        if (path.getPathCount() <= this.owner.minDepth)return;
        this.owner.dragSource.startDrag(e, DragSource.DefaultMoveDrop,
             new PathTransferable(path, false), this.owner.dragSourceListener);
    }
}
