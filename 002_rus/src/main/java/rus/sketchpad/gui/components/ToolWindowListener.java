/*
 * Window listener for an ObjectChooserFieldToolWindow: on opening it copies the chooser's title
 * and tooltip onto the window; on closing it detaches itself, clears the capture button's model,
 * restores the label's previous document and takes the chooser out of short mode.
 */
package rus.sketchpad.gui.components;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class ToolWindowListener extends WindowAdapter {
	final ObjectChooserFieldToolWindow window;

	ToolWindowListener(ObjectChooserFieldToolWindow window) {
		this.window = window;
	}

	@Override
	public void windowOpened(WindowEvent e) {
		window.setTitle(window.chooser.getTitle());
		window.label.setToolTipText(window.chooser.getToolTipText());
	}

	@Override
	public void windowClosing(WindowEvent e) {
		window.removeWindowListener(this);
		window.btnCaptureFocus.setModel(null);
		window.label.setDocument(window.oldDocument);
		window.chooser.switchShortMode(false);
	}
}
