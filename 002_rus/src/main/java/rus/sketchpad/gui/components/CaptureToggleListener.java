/*
 * Action handler that makes sure the field holds capture for its own callback, then switches the
 * field's short mode.
 */
package rus.sketchpad.gui.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CaptureToggleListener implements ActionListener {
	final ObjectChooserField field;

	CaptureToggleListener(ObjectChooserField field) {
		this.field = field;
	}

	public void actionPerformed(ActionEvent e) {
		// Capture is started only if not already held, so repeated actions don't restart it.
		if(!field.isGathererCaptured(field.callback)) {
			field.startCapture();
		}
		field.switchShortMode();
	}
}
