/*
 * Closes an AbstractDialog by hiding it and then disposing it, which also runs any dispose
 * override such as ChildDialog's listener removal.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DialogCloseAction extends AbstractAction {

	final AbstractDialog dialog;

	DialogCloseAction(AbstractDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		dialog.setVisible(false);
		dialog.dispose();
	}

}
