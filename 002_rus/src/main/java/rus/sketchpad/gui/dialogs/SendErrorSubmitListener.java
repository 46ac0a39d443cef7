/*
 * Mails the error dialog's user report and stack trace to a support address read from global
 * settings. When sending returns false or throws, it shows an error message; this listener never
 * hides the dialog.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.global.SketchpadApplication;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.view.MessageDialogs;

final class SendErrorSubmitListener
	implements ActionListener
{

	final SendErrorDialog dialog;

	SendErrorSubmitListener(SendErrorDialog senderrordialog)
	{
		dialog = senderrordialog;
		
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		try
		{
			// The body is the user text, a blank line, a StackTrace heading, and then the stack
			// trace text.
			String s = dialog.textUserReport.getText() + "\n\nStackTrace:\n" + dialog.textStackTrace.getText();
			int i = s.length();
			SketchpadApplication application = SketchpadApplication.getApplication();
			// Address, subject and sender are read from the support node of the loaded global
			// settings, and each getString call is given a built-in default.
			StorageReader storagereader = application.getGlobalSettings().getLoadNode().getChild("support");
			String s1 = storagereader.getChild("email").getString("support@mail.example");
			String s2 = storagereader.getChild("subject").getString("user-bug-report (Example Suite 2.0.0.6)");
			// The body is cut to at most MAX_MSG_LENGTH characters; with a limit of 1000, a
			// 1500-character text sends only its first 1000.
			if(!application.sendMail(s1, storagereader.getChild("from").getString("user-bug-report (Example Suite 2.0.0.6)"), s2, s.substring(0, Math.min(i, SendErrorDialog.MAX_MSG_LENGTH))))
				MessageDialogs.showErrorOnRootFrame(ResourceManager.getString("error.send-email"));
		}
		catch(Exception exception)
		{
			// Exceptions are logged here, and the user sees the same error dialog as for a false result.
			SendErrorDialog.log.error("Error in sending user report", exception);
			MessageDialogs.showErrorOnRootFrame(ResourceManager.getString("error.send-email"));
		}
	}
}
