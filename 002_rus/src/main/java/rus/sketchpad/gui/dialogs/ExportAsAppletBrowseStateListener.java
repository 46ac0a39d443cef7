/*
 * Action listener that asks its export-as-applet dialog to recompute whether the template browse
 * control is enabled, each time the control it is registered on fires.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Updates the enabled state of the template browse control.
 */
final class ExportAsAppletBrowseStateListener
	implements ActionListener
{

	final ExportAsAppletDialog dialog;

	ExportAsAppletBrowseStateListener(ExportAsAppletDialog exportasappletdialog)
	{
		dialog = exportasappletdialog;
		
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		dialog.updateTemplateBrowseState();
	}
}
