package rus.sketchpad.helpers.binding;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.SpinnerModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.jgoodies.binding.value.ValueModel;

/**
 * Keeps a spinner model and a value model equal: a spinner edit is written to the value model, and
 * a change of the value model is shown in the spinner. A null value leaves the spinner as it is.
 */
final class SpinnerModelSynchronizer implements ChangeListener, PropertyChangeListener {
    private final ValueModel valueModel;
    private final SpinnerModel spinnerModel;

    SpinnerModelSynchronizer(ValueModel valueModel, SpinnerModel spinnerModel) {
        this.valueModel = valueModel;
        this.spinnerModel = spinnerModel;
        Object value = valueModel.getValue();
        if (value != null) {
            spinnerModel.setValue(value);
        }
        spinnerModel.addChangeListener(this);
        valueModel.addValueChangeListener(this);
    }

    public void stateChanged(ChangeEvent e) {
        Object value = spinnerModel.getValue();
        if (!value.equals(valueModel.getValue())) {
            valueModel.setValue(value);
        }
    }

    public void propertyChange(PropertyChangeEvent evt) {
        Object value = valueModel.getValue();
        if (value != null && !value.equals(spinnerModel.getValue())) {
            spinnerModel.setValue(value);
        }
    }
}
