/*
 * Routes an action event to the export settings dialog's showItemInfo. The event itself is
 * ignored, and the listener keeps the dialog it was built for.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportSettingsInfoListener
	implements ActionListener
{

	final ExportSettingsDialog dialog;

	ExportSettingsInfoListener(ExportSettingsDialog exportsettingsdialog)
	{
		dialog = exportsettingsdialog;
		
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		dialog.showItemInfo();
	}
}
