/*
 * Lets the export dialog pick a template file, then repaints its template combo box so the box
 * shows whatever the choice changed.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportAsAppletChooseTemplateListener
	implements ActionListener
{

	final ExportAsAppletDialog dialog;

	ExportAsAppletChooseTemplateListener(ExportAsAppletDialog exportasappletdialog)
	{
		dialog = exportasappletdialog;
		
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		dialog.chooseTemplateFile();
		dialog.cmbTemplates.repaint();
	}
}
