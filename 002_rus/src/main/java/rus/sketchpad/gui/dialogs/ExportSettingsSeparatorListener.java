/*
 * Forwards each action to the export settings dialog's addSeparator, which decides what separator
 * is added and where.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportSettingsSeparatorListener
	implements ActionListener
{

	final ExportSettingsDialog dialog;

	ExportSettingsSeparatorListener(ExportSettingsDialog exportsettingsdialog)
	{
		dialog = exportsettingsdialog;
		
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		dialog.addSeparator();
	}
}
