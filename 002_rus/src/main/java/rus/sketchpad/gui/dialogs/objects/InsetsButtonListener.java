package rus.sketchpad.gui.dialogs.objects;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The insets button of a component's dialog opens the size and margins dialog, made on first use.
 */
final class InsetsButtonListener implements ActionListener {
    final BaseComponentViewController controller;

    InsetsButtonListener(BaseComponentViewController controller) {
        this.controller = controller;
    }

    public void actionPerformed(ActionEvent e) {
        if (controller.dialog == null) {
            controller.dialog = new SizeMarginsDialog(controller.getDialog(), controller.model);
        }
        controller.dialog.setVisible(true);
    }
}
