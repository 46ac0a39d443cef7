/*
 * Action listener behind the export settings dialog's Clear Selection button; it clears the
 * selection of the dialog's active tree, the one last selected in.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Clears the current selection in the export settings dialog.
 */
final class ExportSettingsClearSelectionListener
	implements ActionListener
{

	final ExportSettingsDialog dialog;

	ExportSettingsClearSelectionListener(ExportSettingsDialog exportsettingsdialog)
	{
		dialog = exportsettingsdialog;
		
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		dialog.clearSelection();
	}
}
