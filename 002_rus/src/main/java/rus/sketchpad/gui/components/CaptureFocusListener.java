/*
 * Ties capture on an ObjectChooserField to keyboard focus: capture starts when the field gains
 * focus and is released when it loses focus.
 */
package rus.sketchpad.gui.components;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class CaptureFocusListener extends FocusAdapter {
	final ObjectChooserField field;

	CaptureFocusListener(ObjectChooserField field) {
		this.field = field;
	}

	@Override
	public void focusGained(FocusEvent e) {
		field.startCapture();
	}

	@Override
	public void focusLost(FocusEvent e) {
		field.releaseCapture();
	}
}
