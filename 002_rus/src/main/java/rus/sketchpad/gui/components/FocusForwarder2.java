package rus.sketchpad.gui.components;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Capture follows focus: an {@link ObjectChooserField2} that gains focus starts picking objects,
 * and stops when it loses focus.
 */
final class FocusForwarder2 extends FocusAdapter {
    final ObjectChooserField2 field;

    FocusForwarder2(ObjectChooserField2 field) {
        this.field = field;
    }

    public void focusGained(FocusEvent e) {
        field.startCapture();
    }

    public void focusLost(FocusEvent e) {
        field.releaseCapture();
    }
}
