package rus.sketchpad.gui.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The capture button of an {@link ObjectChooserField2}: starts picking objects on the canvas and
 * switches between the dialog and the small tool window.
 */
final class CaptureActionListener2 implements ActionListener {
    final ObjectChooserField2 field;

    CaptureActionListener2(ObjectChooserField2 field) {
        this.field = field;
    }

    public void actionPerformed(ActionEvent e) {
        if (!field.isGathererCaptured(field.callback)) {
            field.startCapture();
        }
        field.switchShortMode();
    }
}
