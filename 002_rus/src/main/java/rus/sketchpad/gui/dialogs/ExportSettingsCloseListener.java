/*
 * Hides the export settings dialog without calling applySettings, the cancel counterpart of the
 * apply-and-close listener.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportSettingsCloseListener
	implements ActionListener
{

	final ExportSettingsDialog dialog;

	ExportSettingsCloseListener(ExportSettingsDialog exportsettingsdialog)
	{
		dialog = exportsettingsdialog;
		
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		dialog.setVisible(false);
	}
}
