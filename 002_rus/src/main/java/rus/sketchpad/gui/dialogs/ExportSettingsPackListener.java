/*
 * On each change event, re-packs the export settings dialog so the window size follows the
 * preferred size of its contents.
 */
package rus.sketchpad.gui.dialogs;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ExportSettingsPackListener
	implements ChangeListener
{

	final ExportSettingsDialog dialog;

	ExportSettingsPackListener(ExportSettingsDialog exportsettingsdialog)
	{
		dialog = exportsettingsdialog;
		
	}

	public void stateChanged(ChangeEvent changeevent)
	{
		dialog.pack();
	}
}
