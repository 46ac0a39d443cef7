package rus.sketchpad.gui.components.expression;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * While the expression field of a {@link CalculatorPanel2} has the focus, objects picked on the
 * canvas go into it.
 */
final class ExpressionFieldFocusListener extends FocusAdapter {
    final CalculatorPanel2 panel;

    ExpressionFieldFocusListener(CalculatorPanel2 panel) {
        this.panel = panel;
    }

    public void focusGained(FocusEvent e) {
        panel.captureGathererInput(panel.callback, panel.objectFilter);
    }
}
