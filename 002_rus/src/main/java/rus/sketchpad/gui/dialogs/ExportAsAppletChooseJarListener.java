/*
 * Action listener that passes each action on to its export-as-applet dialog, which lets the user
 * choose the jar file; the event itself is not read.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Lets the user choose the jar file.
 */
final class ExportAsAppletChooseJarListener
	implements ActionListener
{

	final ExportAsAppletDialog dialog;

	ExportAsAppletChooseJarListener(ExportAsAppletDialog exportasappletdialog)
	{
		dialog = exportasappletdialog;
		
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		dialog.chooseJarFile();
	}
}
