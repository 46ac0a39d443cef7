package rus.sketchpad.gui.components.editors.tex;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Shows the helper's popup menu where the platform's popup trigger happens over the editor.
 */
final class PopupMenuMouseHandler extends MouseAdapter {
    final TeXTextHelper helper;

    PopupMenuMouseHandler(TeXTextHelper helper) {
        this.helper = helper;
    }

    public void mousePressed(MouseEvent e) {
        maybeShowPopup(e);
    }

    public void mouseReleased(MouseEvent e) {
        maybeShowPopup(e);
    }

    private void maybeShowPopup(MouseEvent e) {
        if (e.isPopupTrigger()) {
            helper.getPopupMenu().show(e.getComponent(), e.getX(), e.getY());
            e.consume();
        }
    }
}
