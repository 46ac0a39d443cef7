package rus.sketchpad.gui.dialogs.objects;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.jgoodies.binding.value.ValueModel;

import rus.sketchpad.gui.components.IntegerSpinner;

/**
 * The frame's Y scale spinner shows the inverse of the total scale; the frame's own scale is
 * 1 / (spinner value * total scale of the parents).
 */
final class ScaleYChangeListener implements ChangeListener {
    final FrameViewController controller;
    final ValueModel scaleModel;
    final IntegerSpinner spinner;
    final double parentScale;

    ScaleYChangeListener(FrameViewController controller, ValueModel scaleModel, IntegerSpinner spinner, double parentScale) {
        this.controller = controller;
        this.scaleModel = scaleModel;
        this.spinner = spinner;
        this.parentScale = parentScale;
    }

    public void stateChanged(ChangeEvent e) {
        scaleModel.setValue(1.0 / spinner.value() / parentScale);
    }
}
