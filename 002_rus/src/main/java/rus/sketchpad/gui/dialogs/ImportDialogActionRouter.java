package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;

/**
 * The embedded file chooser's own buttons: approving a file imports it, cancelling cancels the dialog.
 */
final class ImportDialogActionRouter implements ActionListener {
    final ImportDialog dialog;

    ImportDialogActionRouter(ImportDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        if (JFileChooser.APPROVE_SELECTION.equals(e.getActionCommand())) {
            dialog.chkImportFile.setSelected(true);
            dialog.onOk();
        } else if (JFileChooser.CANCEL_SELECTION.equals(e.getActionCommand())) {
            dialog.onCancel();
        }
    }
}
