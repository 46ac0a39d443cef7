package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportSettingsActionListenerH
	implements ActionListener
{

	final ExportSettingsDialog dialog;

	ExportSettingsActionListenerH(ExportSettingsDialog exportsettingsdialog)
	{
		dialog = exportsettingsdialog;
		
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		dialog.showItemInfo();
	}
}
