/*
 * Calls rebuildMacroMenu on the owning CreateMacroController whenever the listened-to source fires
 * a change, whatever the event holds.
 */
package rus.sketchpad.control.impl.controllers;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ClipboardStateListener implements ChangeListener {
	final CreateMacroController owner;

	ClipboardStateListener(CreateMacroController owner) {
		this.owner = owner;
	}

	public void stateChanged(ChangeEvent e) {
		owner.rebuildMacroMenu();
	}
}
