package app.selvenix;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;

/**
 * Drag source listener for the macro tree. Only dragEnter does anything: it sets the cursor.
 */
class TreeDragSourceAdapter extends DragSourceAdapter {
  final MacroTreeModel tree;

  TreeDragSourceAdapter(MacroTreeModel tree) {
    this.tree = tree;
  }

  // Updates the drag cursor according to the drop action
  @Override
  public void dragEnter(DragSourceDragEvent e) {
    DragSourceContext context = e.getDragSourceContext();

    // move action: show the move cursor
    if ((e.getDropAction() & DnDConstants.ACTION_MOVE) != 0) {
      context.setCursor(DragSource.DefaultMoveDrop);
    } // else, copy action: show the copy cursor
    else if ((e.getDropAction() & DnDConstants.ACTION_COPY) != 0) {
      context.setCursor(DragSource.DefaultCopyDrop);
    } // else show the no-drop cursor
    else {
      context.setCursor(DragSource.DefaultMoveNoDrop);
    }
  }

  // Empty implementation
  @Override
  public void dragExit(DragSourceEvent e) {
  }

  // Empty implementation
  @Override
  public void dragDropEnd(DragSourceDropEvent e) {
  }
}
