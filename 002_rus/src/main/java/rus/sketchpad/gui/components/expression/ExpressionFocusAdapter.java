/*
 * Passes focus from the component it is attached to onto the calculator panel's expression field,
 * so keyboard input reaches the expression.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class ExpressionFocusAdapter extends FocusAdapter {

    final CalculatorPanel panel;

    ExpressionFocusAdapter(CalculatorPanel panel) {
        this.panel = panel;
    }

    @Override
    public void focusGained(FocusEvent e) {
        panel.txtExpression.requestFocus();
    }
}
