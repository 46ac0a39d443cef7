/*
 * Runnable that shows a dialog and, if it is a MessageDialogWithCheckbox reporting isSwitchedOff,
 * adds its message to MessageDialogs.shownMessageKeys.
 */
package rus.sketchpad.view;

import javax.swing.JDialog;

import rus.sketchpad.gui.dialogs.MessageDialogWithCheckbox;

final class DialogVisibilityTask implements Runnable {
    final JDialog dialog;
    final String message;

    DialogVisibilityTask(JDialog dialog, String message) {
        this.dialog = dialog;
        this.message = message;
    }

    @Override
    public void run() {
        dialog.setVisible(true);
        // This check runs after setVisible returns, which for a modal dialog is after it has
        // closed.
        if (dialog instanceof MessageDialogWithCheckbox
                && ((MessageDialogWithCheckbox)dialog).isSwitchedOff())
        {
            MessageDialogs.shownMessageKeys.add(message);
        }
    }
}
