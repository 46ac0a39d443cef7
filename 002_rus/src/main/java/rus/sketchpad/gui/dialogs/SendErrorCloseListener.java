/*
 * Hides the error report dialog on each action without sending anything.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SendErrorCloseListener
	implements ActionListener
{

	final SendErrorDialog dialog;

	SendErrorCloseListener(SendErrorDialog senderrordialog)
	{
		dialog = senderrordialog;
		
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		dialog.setVisible(false);
	}
}
