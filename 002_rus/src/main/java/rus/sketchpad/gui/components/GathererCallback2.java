package rus.sketchpad.gui.components;

import java.awt.event.KeyEvent;

import rus.sketchpad.gui.components.expression.InputCaptureCallback;
import rus.sketchpad.model.ICanvasObject;

/**
 * Receives the objects picked on the canvas while an {@link ObjectChooserField2} holds the
 * capture: the picked object becomes the field's value, and the dialog comes back from short mode.
 */
final class GathererCallback2 implements InputCaptureCallback {
    final ObjectChooserField2 field;

    GathererCallback2(ObjectChooserField2 field) {
        this.field = field;
    }

    public void dispatchEvent(KeyEvent event) {
        field.label.dispatchEvent(event);
    }

    public void objectGathered(ICanvasObject object) {
        field.setSelectedObject(object);
        field.switchMode(false);
    }

    public void objectMissed() {
    }

    public void focusCaptured() {
        field.label.setBorder(ObjectChooserField2.THICK_BORDER);
        field.captureFocusModel.setSelected(true);
    }

    public void focusReleased() {
        field.label.setBorder(ObjectChooserField2.THIN_BORDER);
        field.captureFocusModel.setSelected(false);
    }
}
