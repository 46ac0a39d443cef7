package rus.sketchpad.gui.components;

import java.text.DecimalFormat;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Spinner of real numbers ("double-spinner"): no bounds, step 1, one to four fraction digits.
 */
public class DoubleSpinner extends JSpinner {
    public DoubleSpinner() {
        super(new SpinnerNumberModel(0.0, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, 1.0));
        setEditor(new JSpinner.NumberEditor(this, "0.0###"));
    }

    /** Step of the arrows. */
    public void setStepSize(double stepSize) {
        ((SpinnerNumberModel) getModel()).setStepSize(stepSize);
    }

    /**
     * Shows the spinner's numbers with exactly this many fraction digits. Only a spinner with a
     * number editor is changed.
     */
    public static void setFractionDigits(JSpinner spinner, int fractionDigits) {
        JComponent editor = spinner.getEditor();
        if (editor instanceof JSpinner.NumberEditor) {
            DecimalFormat format = ((JSpinner.NumberEditor) editor).getFormat();
            format.setMinimumFractionDigits(fractionDigits);
            format.setMaximumFractionDigits(fractionDigits);
            JFormattedTextField field = ((JSpinner.NumberEditor) editor).getTextField();
            field.setValue(field.getValue());
        }
    }
}
