package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The About dialog's OK button: closes the dialog.
 */
final class AboutDialogCloseListener implements ActionListener {
    final AboutDialog dialog;

    AboutDialogCloseListener(AboutDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.dispose();
    }
}
