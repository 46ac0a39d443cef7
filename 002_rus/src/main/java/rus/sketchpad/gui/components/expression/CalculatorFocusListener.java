/*
 * When the calculator panel gains focus, gatherer input capture starts with the panel's own
 * callback and object filter; losing focus does nothing.
 */
package rus.sketchpad.gui.components.expression;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class CalculatorFocusListener implements FocusListener {

    final CalculatorPanel panel;

    CalculatorFocusListener(CalculatorPanel panel) {
        this.panel = panel;
    }

    public void focusGained(FocusEvent e) {
        panel.captureGathererInput(panel.callback, panel.objectFilter);
    }

    public void focusLost(FocusEvent e) { }
}
