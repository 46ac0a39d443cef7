/*
 * Turns the combo box's selected index into three flags on each action: whether the scales are
 * locked, and whether each axis may change.
 */
package rus.sketchpad.gui.dialogs.objects;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

import com.jgoodies.binding.value.ValueModel;

/**
 * How the user may change the scales: 0 both axes locked together, 1 both axes, 2 X only, 3 Y
 * only.
 */
final class ScaleChangeTypeListener implements ActionListener {
    final JComboBox combo;
    final ValueModel lockScalesModel;
    final ValueModel mayChangeScaleXModel;
    final ValueModel mayChangeScaleYModel;

    ScaleChangeTypeListener(JComboBox combo, ValueModel lockScalesModel, ValueModel mayChangeScaleXModel, ValueModel mayChangeScaleYModel) {
        this.combo = combo;
        this.lockScalesModel = lockScalesModel;
        this.mayChangeScaleXModel = mayChangeScaleXModel;
        this.mayChangeScaleYModel = mayChangeScaleYModel;
    }

    public void actionPerformed(ActionEvent e) {
        // Index 0 gives locked with X and Y. Index 1 gives X and Y unlocked, 2 gives X only, and 3
        // gives Y only. An index of -1 (no selection) gives X and Y unlocked.
        int index = combo.getSelectedIndex();
        lockScalesModel.setValue(index == 0);
        mayChangeScaleXModel.setValue(index < 3);
        mayChangeScaleYModel.setValue(index != 2);
    }
}
