package rus.sketchpad.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import rus.sketchpad.global.SketchpadApplication;

/**
 * Focus mouse listener. Applies keyboard focus to the containing panel when
 * mouse enters the panel area.
 */
final class FocusOnEnterListener extends MouseAdapter {
    final SketchpadMainPanel panel;

    /**
     * Creates the listener for panel
     *
     * @param panel target panel for requestFocus
     */
    FocusOnEnterListener(SketchpadMainPanel panel) {
        this.panel = panel;
    }


    /**
     * Requests focus on entering mouse
     *
     * @param e
     */
    @Override
    public void mouseEntered(MouseEvent e) {
        // Focus is taken only while the dispatcher is enabled, so a disabled canvas does not grab
        // the keyboard.
        if (SketchpadApplication.getApplication().getActionDispatcher().isEnabled()) {
            // Unlike requestFocusInWindow, requestFocus may also ask for the window itself to be
            // focused.
            panel.requestFocus();
        }
    }
}
