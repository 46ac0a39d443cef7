package rus.sketchpad.gui.dialogs.objects;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The border kind chosen in the combo box becomes the component's border.
 */
final class BorderComboListener implements ActionListener {
    final BaseComponentViewController controller;

    BorderComboListener(BaseComponentViewController controller) {
        this.controller = controller;
    }

    public void actionPerformed(ActionEvent e) {
        controller.enumBorderModel.setValue(controller.cmbBorder.getSelectedItem());
    }
}
