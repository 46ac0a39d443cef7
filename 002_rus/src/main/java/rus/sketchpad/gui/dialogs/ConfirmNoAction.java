/*
 * Records JOptionPane.NO_OPTION (1) in the dialog, then delegates to its closeAction so every
 * button closes the same way.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

final class ConfirmNoAction extends AbstractAction {

	final ConfirmDialog dialog;

	ConfirmNoAction(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.returnValue = JOptionPane.NO_OPTION;
		dialog.closeAction.actionPerformed(e);
	}

}
