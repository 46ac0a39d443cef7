/*
 * Opens a new export settings dialog for the application and the export dialog's exporter; each
 * action builds a fresh dialog and reads the exporter field at click time.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rus.sketchpad.global.IApplicationGlobal;

final class ExportAsAppletSettingsListener
	implements ActionListener
{

	final IApplicationGlobal application;
	final ExportAsAppletDialog dialog;

	ExportAsAppletSettingsListener(ExportAsAppletDialog exportasappletdialog, IApplicationGlobal iapplicationglobal)
	{
		dialog = exportasappletdialog;
		application = iapplicationglobal;
		
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		(new ExportSettingsDialog(application, dialog.exporter)).setVisible(true);
	}
}
