/*
 * Reacts to the action commands JFileChooser uses for approve and cancel: "ApproveSelection"
 * starts the dialog's export, "CancelSelection" hides the dialog, and any other command is
 * ignored.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportAsAppletButtonListener
	implements ActionListener
{

	final ExportAsAppletDialog dialog;

	ExportAsAppletButtonListener(ExportAsAppletDialog exportasappletdialog)
	{
		dialog = exportasappletdialog;
		
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		if(actionevent.getActionCommand().equals("ApproveSelection"))
		{
			dialog.export();
		} else
		if(actionevent.getActionCommand().equals("CancelSelection"))
		{
			dialog.setVisible(false);
		}
	}
}
