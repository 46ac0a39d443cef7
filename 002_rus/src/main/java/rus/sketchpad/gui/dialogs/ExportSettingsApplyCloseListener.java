/*
 * Applies the export settings first and only then hides the dialog, so applySettings runs while
 * the dialog is still showing.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportSettingsApplyCloseListener
	implements ActionListener
{

	final ExportSettingsDialog dialog;

	ExportSettingsApplyCloseListener(ExportSettingsDialog exportsettingsdialog)
	{
		dialog = exportsettingsdialog;
		
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		dialog.applySettings();
		dialog.setVisible(false);
	}
}
