/*
 * Copies the check box's state into both the X and the Y may-change flags on each action, so the
 * two flags are equal after every click.
 */
package rus.sketchpad.gui.dialogs.objects;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

import com.jgoodies.binding.value.ValueModel;

/**
 * The check box that lets the user change the scales sets both axis flags.
 */
final class MayChangeScalesListener implements ActionListener {
    final JCheckBox checkBox;
    final ValueModel mayChangeScaleXModel;
    final ValueModel mayChangeScaleYModel;

    MayChangeScalesListener(JCheckBox checkBox, ValueModel mayChangeScaleXModel, ValueModel mayChangeScaleYModel) {
        this.checkBox = checkBox;
        this.mayChangeScaleXModel = mayChangeScaleXModel;
        this.mayChangeScaleYModel = mayChangeScaleYModel;
    }

    public void actionPerformed(ActionEvent e) {
        // The state is read once, so both models get the same value.
        boolean mayChange = checkBox.isSelected();
        mayChangeScaleXModel.setValue(mayChange);
        mayChangeScaleYModel.setValue(mayChange);
    }
}
