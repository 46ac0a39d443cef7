/*
 * Routes an action event to the export settings dialog's duplicateItem. The event itself is
 * ignored, and the listener keeps the dialog it was built for.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportSettingsDuplicateListener
	implements ActionListener
{

	final ExportSettingsDialog dialog;

	ExportSettingsDuplicateListener(ExportSettingsDialog exportsettingsdialog)
	{
		dialog = exportsettingsdialog;
		
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		dialog.duplicateItem();
	}
}
