/*
 * Routes an action event to the customization dialog's importItems. The event is ignored, and the
 * listener keeps its dialog.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UICustomizationImportListener implements ActionListener
{
	final UICustomizationDialog dialog;

	UICustomizationImportListener(UICustomizationDialog dialog1)
	{
		dialog = dialog1;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		dialog.importItems();
	}
}
