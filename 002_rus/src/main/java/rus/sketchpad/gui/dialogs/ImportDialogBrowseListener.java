package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The import dialog's Help button.
 */
final class ImportDialogBrowseListener implements ActionListener {
    final ImportDialog dialog;

    ImportDialogBrowseListener(ImportDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onHelp();
    }
}
