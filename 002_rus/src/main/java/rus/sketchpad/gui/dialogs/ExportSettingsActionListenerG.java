package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportSettingsActionListenerG
	implements ActionListener
{

	final ExportSettingsDialog dialog;

	ExportSettingsActionListenerG(ExportSettingsDialog exportsettingsdialog)
	{
		dialog = exportsettingsdialog;
		
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		dialog.moveItemDown();
	}
}
