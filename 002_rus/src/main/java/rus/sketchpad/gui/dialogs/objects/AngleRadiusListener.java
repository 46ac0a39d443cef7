package rus.sketchpad.gui.dialogs.objects;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rus.sketchpad.gui.components.IntegerSpinner;

/**
 * Keeps the outer radius of an angle's filling above its inner radius: the inner radius is the
 * outer spinner's minimum, and a smaller outer radius is raised by one step (or to the inner
 * radius, when a step would pass the maximum).
 */
final class AngleRadiusListener implements ChangeListener {
    final AngleViewController controller;
    final IntegerSpinner innerRadius;
    final IntegerSpinner outerRadius;

    AngleRadiusListener(AngleViewController controller, IntegerSpinner innerRadius, IntegerSpinner outerRadius) {
        this.controller = controller;
        this.innerRadius = innerRadius;
        this.outerRadius = outerRadius;
    }

    public void stateChanged(ChangeEvent e) {
        int inner = ((Number) innerRadius.getValue()).intValue();
        int outer = ((Number) outerRadius.getValue()).intValue();
        outerRadius.setMinimum(inner);
        if (outer <= inner) {
            if (inner + outerRadius.getStepSize() <= outerRadius.getMaximum()) {
                outerRadius.setValue(inner + outerRadius.getStepSize());
            } else {
                outerRadius.setValue(inner);
            }
        }
    }
}
