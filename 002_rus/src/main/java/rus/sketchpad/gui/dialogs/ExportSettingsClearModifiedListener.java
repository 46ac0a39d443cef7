/*
 * Action listener that the export settings dialog adds to its Close button as a second listener;
 * it only resets the dialog's modified flag to false.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Clears the dialog's modified flag without hiding the dialog.
 */
final class ExportSettingsClearModifiedListener
	implements ActionListener
{

	final ExportSettingsDialog dialog;

	ExportSettingsClearModifiedListener(ExportSettingsDialog exportsettingsdialog)
	{
		dialog = exportsettingsdialog;
		
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		dialog.setModified(false);
	}
}
