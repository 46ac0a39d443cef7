package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportSettingsActionListenerE
	implements ActionListener
{

	final ExportSettingsDialog dialog;

	ExportSettingsActionListenerE(ExportSettingsDialog exportsettingsdialog)
	{
		dialog = exportsettingsdialog;
		
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		dialog.renameItem();
	}
}
