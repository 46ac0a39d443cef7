/*
 * Drives a PopupList's JList from the pointer. Moving or dragging selects rows 0 through the row
 * under the pointer, or row 0 alone when no row is found. A press hides the popup, then executes
 * the command at the highest selected index.
 */
package rus.sketchpad.gui.components.helpers;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import org.pietschy.command.ActionCommand;

class PopupListMouseHandler extends MouseAdapter implements MouseMotionListener {

    final PopupList list;

    PopupListMouseHandler(PopupList list) {
        this.list = list;
    }

    // MouseMotionListener

    public void mouseDragged(MouseEvent e) {
        mouseMoved(e);
    }

    public void mouseMoved(MouseEvent e) {
        final int idx = list.list.getUI().locationToIndex(list.list, e.getPoint());
        if (idx >= 0) {
            list.list.setSelectionInterval(0, idx);
        } else {
            list.list.setSelectionInterval(0, 0);
        }
    }

    // MouseAdapter

    public void mousePressed(MouseEvent e) {
        final ActionCommand cmd =
                list.listModel.getItem(list.list.getMaxSelectionIndex());

        list.setVisible(false);

        cmd.execute();
    }

}
