/*
 * Action handler bound to one fixed color: it stores that color as the panel's raw color, then has
 * the panel push it into its model.
 */
package rus.sketchpad.gui.components;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ColorChoiceListener implements ActionListener {
	final Color color;
	final ColorSelectionPanel panel;

	ColorChoiceListener(ColorSelectionPanel panel, Color color) {
		this.panel = panel;
		this.color = color;
	}

	public void actionPerformed(ActionEvent e) {
		panel.rawColor = color;
		panel.injectIntoModel();
	}
}
