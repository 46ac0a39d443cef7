/*
 * Passes any action event straight to the import dialog's onCancel, whatever its command. The
 * listener keeps the dialog it was constructed with.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The import dialog's Cancel button.
 */
final class ImportDialogCancelListener implements ActionListener {
    final ImportDialog dialog;

    ImportDialogCancelListener(ImportDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onCancel();
    }
}
