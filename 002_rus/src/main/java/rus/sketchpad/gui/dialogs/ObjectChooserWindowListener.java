package rus.sketchpad.gui.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the object chooser from its title bar cancels it.
 */
final class ObjectChooserWindowListener extends WindowAdapter {
    final ObjectChooserDialog dialog;

    ObjectChooserWindowListener(ObjectChooserDialog dialog) {
        this.dialog = dialog;
    }

    public void windowClosing(WindowEvent e) {
        dialog.cancelAction.actionPerformed(null);
    }
}
