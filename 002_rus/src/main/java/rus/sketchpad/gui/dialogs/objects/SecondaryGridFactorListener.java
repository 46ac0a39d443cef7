package rus.sketchpad.gui.dialogs.objects;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.jgoodies.binding.value.ValueModel;

import rus.sketchpad.gui.components.DoubleSpinner;
import rus.sketchpad.gui.components.IntegerSpinner;

/**
 * Keeps the secondary grid step equal to the main step divided by the factor, whichever of the
 * two spinners changes.
 */
final class SecondaryGridFactorListener implements ChangeListener {
    final IntegerSpinner factor;
    final ValueModel secondaryStepModel;
    final DoubleSpinner mainStep;

    SecondaryGridFactorListener(IntegerSpinner factor, ValueModel secondaryStepModel, DoubleSpinner mainStep) {
        this.factor = factor;
        this.secondaryStepModel = secondaryStepModel;
        this.mainStep = mainStep;
    }

    public void stateChanged(ChangeEvent e) {
        secondaryStepModel.setValue(((Number) mainStep.getValue()).doubleValue() / factor.value());
    }
}
