/*
 * Action handler that opens the ColorSelectionPanel's dialog whenever its action fires.
 */
package rus.sketchpad.gui.components;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowDialogListener implements ActionListener {
	final ColorSelectionPanel panel;

	ShowDialogListener(ColorSelectionPanel panel) {
		this.panel = panel;
	}

	public void actionPerformed(ActionEvent e) {
		panel.showDialog();
	}
}
