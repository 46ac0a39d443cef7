/*
 * Calls clearTree and then rebuildTree on the export settings dialog, so each rebuild from this
 * action follows a clear.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportSettingsRefreshListener
	implements ActionListener
{

	final ExportSettingsDialog dialog;

	ExportSettingsRefreshListener(ExportSettingsDialog exportsettingsdialog)
	{
		dialog = exportsettingsdialog;
		
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		dialog.clearTree();
		dialog.rebuildTree();
	}
}
