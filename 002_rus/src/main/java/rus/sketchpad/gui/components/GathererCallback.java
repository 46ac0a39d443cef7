package rus.sketchpad.gui.components;

import java.awt.event.KeyEvent;

import rus.sketchpad.gui.components.expression.InputCaptureCallback;
import rus.sketchpad.model.ICanvasObject;

/**
 * Receives the objects picked on the canvas while an {@link ObjectChooserField} holds the capture:
 * the picked object becomes the field's value, and the dialog comes back from short mode.
 */
final class GathererCallback implements InputCaptureCallback {
    final ObjectChooserField field;

    GathererCallback(ObjectChooserField field) {
        this.field = field;
    }

    public void dispatchEvent(KeyEvent event) {
        field.label.dispatchEvent(event);
    }

    public void objectGathered(ICanvasObject object) {
        field.setSelectedObject(object);
        field.switchShortMode(false);
    }

    public void objectMissed() {
    }

    public void focusCaptured() {
        field.label.setBorder(ObjectChooserField.THICK_BORDER);
        field.captureFocusModel.setSelected(true);
    }

    public void focusReleased() {
        field.label.setBorder(ObjectChooserField.THIN_BORDER);
        field.captureFocusModel.setSelected(false);
    }
}
