/*
 * Copies the line type selected in the combo box into the bound value model each time the combo
 * box fires an action.
 */
package rus.sketchpad.gui.dialogs.objects;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

import com.jgoodies.binding.value.ValueModel;

import rus.sketchpad.view.LineType;

/**
 * The line type chosen for an angle's arcs.
 */
final class AngleLineTypeListener implements ActionListener {
    final AngleViewController controller;
    final JComboBox typeCombo;
    final ValueModel lineTypeModel;

    AngleLineTypeListener(AngleViewController controller, JComboBox typeCombo, ValueModel lineTypeModel) {
        this.controller = controller;
        this.typeCombo = typeCombo;
        this.lineTypeModel = lineTypeModel;
    }

    public void actionPerformed(ActionEvent e) {
        LineType type = (LineType) typeCombo.getSelectedItem();
        // The value is compared by reference and written only when it differs, so reselecting the
        // current type sends no change to the model's listeners.
        if (lineTypeModel.getValue() != type) {
            lineTypeModel.setValue(type);
        }
    }
}
