/*
 * Records JOptionPane.OK_OPTION (0, the same value as YES_OPTION) in the dialog, then delegates
 * closing to its closeAction.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

final class ConfirmOkAction extends AbstractAction {

	final ConfirmDialog dialog;

	ConfirmOkAction(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.returnValue = JOptionPane.OK_OPTION;
		dialog.closeAction.actionPerformed(e);
	}

}
