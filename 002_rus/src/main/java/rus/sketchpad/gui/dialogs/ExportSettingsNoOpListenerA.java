/*
 * Receives actions for the export settings dialog and handles each one by doing nothing, so
 * registering it changes nothing.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportSettingsNoOpListenerA
	implements ActionListener
{

	final ExportSettingsDialog dialog;

	ExportSettingsNoOpListenerA(ExportSettingsDialog exportsettingsdialog)
	{
		dialog = exportsettingsdialog;
		
	}

	public void actionPerformed(ActionEvent actionevent)
	{
	}
}
