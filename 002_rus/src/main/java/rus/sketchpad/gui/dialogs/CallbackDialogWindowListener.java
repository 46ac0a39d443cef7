package rus.sketchpad.gui.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Runs the dialog's close task when the dialog is closed, from its title bar or by dispose.
 */
final class CallbackDialogWindowListener extends WindowAdapter {
    final AbstractCallbackDialog dialog;

    CallbackDialogWindowListener(AbstractCallbackDialog dialog) {
        this.dialog = dialog;
    }

    public void windowClosing(WindowEvent e) {
        dialog.callback();
    }

    public void windowClosed(WindowEvent e) {
        dialog.callback();
    }
}
