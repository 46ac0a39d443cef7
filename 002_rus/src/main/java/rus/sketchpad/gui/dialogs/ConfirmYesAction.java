/*
 * Records JOptionPane.YES_OPTION (0) in the dialog's returnValue, then delegates to its
 * closeAction so closing stays uniform across buttons.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

final class ConfirmYesAction extends AbstractAction {

	final ConfirmDialog dialog;

	ConfirmYesAction(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.returnValue = JOptionPane.YES_OPTION;
		dialog.closeAction.actionPerformed(e);
	}

}
