/*
 * Turns the three radio buttons into the frame-baseline flag and the baseline spinner's value
 * whenever one of them fires, and lets the controller enable the baseline field only for the
 * typed-value choice.
 */
package rus.sketchpad.gui.dialogs.objects;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;

import com.jgoodies.binding.value.ValueModel;

import rus.sketchpad.gui.components.DoubleSpinner;

/**
 * Where a filled locus area is filled to: a typed value, the axis (the baseline 0) or the frame's
 * border. Only a typed value can be edited.
 */
final class BaselineTypeListener implements ActionListener {
    final FilledLocusAreaViewController controller;
    final JRadioButton toValue;
    final ValueModel useFrameBaselineModel;
    final JRadioButton toAxis;
    final DoubleSpinner baseLine;
    final JRadioButton toBorder;

    BaselineTypeListener(FilledLocusAreaViewController controller, JRadioButton toValue, ValueModel useFrameBaselineModel,
                         JRadioButton toAxis, DoubleSpinner baseLine, JRadioButton toBorder) {
        this.controller = controller;
        this.toValue = toValue;
        this.useFrameBaselineModel = useFrameBaselineModel;
        this.toAxis = toAxis;
        this.baseLine = baseLine;
        this.toBorder = toBorder;
    }

    public void actionPerformed(ActionEvent e) {
        // This runs before the branches, so the field is disabled for the axis and border choices,
        // and also when no button is selected.
        controller.setEnabled("baseLine", toValue.isSelected());
        if (toValue.isSelected()) {
            useFrameBaselineModel.setValue(false);
        } else if (toAxis.isSelected()) {
            useFrameBaselineModel.setValue(false);
            // Choosing the axis writes 0.0 into the spinner and leaves the frame flag false.
            baseLine.setValue(0.0);
        } else if (toBorder.isSelected()) {
            // The border choice sets only the flag, so the spinner keeps its last value.
            useFrameBaselineModel.setValue(true);
        }
    }
}
