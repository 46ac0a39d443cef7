package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportSettingsActionListenerI
	implements ActionListener
{

	final ExportSettingsDialog dialog;

	ExportSettingsActionListenerI(ExportSettingsDialog exportsettingsdialog)
	{
		dialog = exportsettingsdialog;
		
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		dialog.removeItem();
	}
}
