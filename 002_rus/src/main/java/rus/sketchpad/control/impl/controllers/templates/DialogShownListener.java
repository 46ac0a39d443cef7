/*
 * When the dialog's component becomes visible, asks for keyboard focus on its txtA field;
 * requestFocusInWindow may refuse, leaving focus unchanged.
 */
package rus.sketchpad.control.impl.controllers.templates;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class DialogShownListener extends ComponentAdapter {
    final PolynomCoefficientsDialog dialog;

    DialogShownListener(PolynomCoefficientsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void componentShown(ComponentEvent e) {
        dialog.txtA.requestFocusInWindow();
    }
}
