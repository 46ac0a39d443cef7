/*
 * Cancels an AbstractInputDialog by clearing its return value to null and then hiding it without
 * disposing, so it can be shown again.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class InputDialogCloseAction extends AbstractAction {

	final AbstractInputDialog dialog;

	InputDialogCloseAction(AbstractInputDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.setReturnValue(null);
		dialog.setVisible(false);
	}

}
