/*
 * Shows the panel's popup menu at the mouse position in the text area when a mouse press or
 * release is a popup trigger.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import rus.sketchpad.control.MouseEventUtils;

final class PopupTriggerListener extends MouseAdapter {

    final JSEditorPanel panel;

    PopupTriggerListener(JSEditorPanel panel) {
        this.panel = panel;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // Both press and release are checked because platforms differ on which one triggers a
        // popup.
        if (MouseEventUtils.isPopupTrigger(e)) {
            panel.popup.show(panel.textArea, e.getX(), e.getY());
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (MouseEventUtils.isPopupTrigger(e)) {
            panel.popup.show(panel.textArea, e.getX(), e.getY());
        }
    }

}
