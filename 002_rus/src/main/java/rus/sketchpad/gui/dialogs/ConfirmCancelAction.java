/*
 * Records JOptionPane.CANCEL_OPTION (2) in the dialog, then delegates to its closeAction, so the
 * value is stored before the dialog closes.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

final class ConfirmCancelAction extends AbstractAction {

	final ConfirmDialog dialog;

	ConfirmCancelAction(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.returnValue = JOptionPane.CANCEL_OPTION;
		dialog.closeAction.actionPerformed(e);
	}

}
