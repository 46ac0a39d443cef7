/*
 * Handles a window-close request on the editor dialog exactly as a cancel by calling
 * JSEditorDialog.onCancel.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogCloseListener extends WindowAdapter {

    final JSEditorDialog dialog;

    DialogCloseListener(JSEditorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.onCancel();
    }

}
