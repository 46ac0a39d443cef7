/*
 * Forwards a window-closing event for the dialog given at construction to that dialog's close
 * method; it keeps no other state.
 */
package rus.sketchpad.control.impl.controllers.templates;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class DialogCloseListener extends WindowAdapter {
    final PolynomCoefficientsDialog dialog;

    DialogCloseListener(PolynomCoefficientsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.close();
    }
}
