/*
 * Forwards every change event from a color model to the panel, which then refreshes itself from
 * the model.
 */
package rus.sketchpad.gui.components;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ColorModelChangeListener implements ChangeListener {
	final ColorSelectionPanel panel;

	ColorModelChangeListener(ColorSelectionPanel panel) {
		this.panel = panel;
	}

	public void stateChanged(ChangeEvent e) {
		panel.updateFromModel();
	}
}
