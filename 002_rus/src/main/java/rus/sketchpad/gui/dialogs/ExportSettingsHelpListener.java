/*
 * Shows help for the export settings dialog by reading the help id from its content pane and
 * passing it to the application's help broker; the content pane must be a JComponent.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import rus.sketchpad.gui.SwingFormUtils;

final class ExportSettingsHelpListener
	implements ActionListener
{

	final ExportSettingsDialog dialog;

	ExportSettingsHelpListener(ExportSettingsDialog exportsettingsdialog)
	{
		dialog = exportsettingsdialog;
		
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		String s = SwingFormUtils.getHelpId((JComponent)dialog.getContentPane());
		dialog.application.getHelpBroker().showHelp(s);
	}
}
