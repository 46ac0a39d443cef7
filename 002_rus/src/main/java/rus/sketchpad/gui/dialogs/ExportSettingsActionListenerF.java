package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportSettingsActionListenerF
	implements ActionListener
{

	final ExportSettingsDialog dialog;

	ExportSettingsActionListenerF(ExportSettingsDialog exportsettingsdialog)
	{
		dialog = exportsettingsdialog;
		
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		dialog.duplicateItem();
	}
}
