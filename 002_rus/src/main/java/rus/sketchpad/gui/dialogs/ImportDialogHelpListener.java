/*
 * Passes any action event straight to the import dialog's onHelp, whatever its command. The
 * listener keeps the dialog it was constructed with.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The import dialog's Help button.
 */
final class ImportDialogHelpListener implements ActionListener {
    final ImportDialog dialog;

    ImportDialogHelpListener(ImportDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onHelp();
    }
}
