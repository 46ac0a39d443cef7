package rus.sketchpad.gui.dialogs;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Picking a file in the chooser switches the dialog to importing a file.
 */
final class ImportDialogPropertyListener implements PropertyChangeListener {
    final ImportDialog dialog;

    ImportDialogPropertyListener(ImportDialog dialog) {
        this.dialog = dialog;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getNewValue() != null) {
            dialog.chkImportFile.setSelected(true);
        }
    }
}
