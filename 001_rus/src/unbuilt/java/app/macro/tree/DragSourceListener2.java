/*
 * Sets the drag cursor when a drag from the tree enters a drop site, choosing the cursor from the
 * event's drop action; the exit and drop-end callbacks do nothing.
 */
package app.macro.tree;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;

class DragSourceListener2 extends DragSourceAdapter {
    final MacroTreeModel owner;

    DragSourceListener2(MacroTreeModel owner) {
        this.owner = owner;
    }

    public void dragEnter(DragSourceDragEvent e) {
        DragSourceContext ctx = e.getDragSourceContext();
        // Move is tested first, so an action that has both bits set, such as ACTION_COPY_OR_MOVE,
        // shows the move cursor; with neither bit set, the no-drop cursor is shown.
        if ((e.getDropAction() & DnDConstants.ACTION_MOVE) != 0) {
            ctx.setCursor(DragSource.DefaultMoveDrop);
        } else if ((e.getDropAction() & DnDConstants.ACTION_COPY) != 0) {
            ctx.setCursor(DragSource.DefaultCopyDrop);
        } else {
            ctx.setCursor(DragSource.DefaultMoveNoDrop);
        }
    }

    public void dragExit(DragSourceEvent e) {
    }
    public void dragDropEnd(DragSourceDropEvent e) {}
}
