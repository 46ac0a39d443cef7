package rus.sketchpad.control.impl.controllers.templates;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.text.JTextComponent;

/**
 * Selects the whole text of a coefficient field when it gains focus, so typing replaces the old
 * value.
 */
final class CoefficientFocusListener extends FocusAdapter {
    final PolynomCoefficientsDialog dialog;

    CoefficientFocusListener(PolynomCoefficientsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void focusGained(FocusEvent e) {
        ((JTextComponent) e.getComponent()).selectAll();
    }
}
