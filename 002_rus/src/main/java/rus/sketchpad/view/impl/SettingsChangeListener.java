/*
 * Reacts to sheet settings changes by requesting a repaint. While a canvas is attached, it also
 * turns window-driven resizing of the sheet on or off to match the size-by-window setting.
 */
package rus.sketchpad.view.impl;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class SettingsChangeListener implements ChangeListener {
    final SheetCanvasView view;

    SettingsChangeListener(SheetCanvasView view) {
        this.view = view;
    }


    public void stateChanged(ChangeEvent e) {
        view.refreshView();
        if (view.canvas != null) {
            final boolean isSizeByWindow = view.sheet.getSettings().isSizeByWindow();
            if (isSizeByWindow) {
                view.enableAutoResize();
            } else {
                view.disableAutoResize();
            }
        }
    }
}
