package rus.sketchpad.gui.dialogs.objects;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rus.sketchpad.view.AngleType;

/**
 * The right angle check box: a right angle mark, or arcs when it is cleared.
 */
final class RightAngleListener implements ActionListener {
    final AngleViewController controller;

    RightAngleListener(AngleViewController controller) {
        this.controller = controller;
    }

    public void actionPerformed(ActionEvent e) {
        AngleType type = controller.chkRightAngle.isSelected() ? AngleType.RIGHT : AngleType.ARC;
        if (controller.angleTypeModel.getValue() != type) {
            controller.angleTypeModel.setValue(type);
        }
    }
}
