package rus.sketchpad.gui.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the spinner dialog from its title bar cancels it.
 */
final class SpinnerDialogWindowListener extends WindowAdapter {
    final SpinnerDialog dialog;

    SpinnerDialogWindowListener(SpinnerDialog dialog) {
        this.dialog = dialog;
    }

    public void windowClosing(WindowEvent e) {
        dialog.cancelAction.actionPerformed(null);
    }
}
