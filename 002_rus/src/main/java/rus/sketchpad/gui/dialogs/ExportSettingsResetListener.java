/*
 * Calls clearTree and then refreshTree on the export settings dialog; the clear-first order
 * matches the refresh listener, which ends in rebuildTree.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportSettingsResetListener
	implements ActionListener
{

	final ExportSettingsDialog dialog;

	ExportSettingsResetListener(ExportSettingsDialog exportsettingsdialog)
	{
		dialog = exportsettingsdialog;
		
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		dialog.clearTree();
		dialog.refreshTree();
	}
}
