/*
 * Routes an action event to the customization dialog's addItem. The event is ignored, and the
 * listener keeps its dialog.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UICustomizationAddListener implements ActionListener
{
	final UICustomizationDialog dialog;

	UICustomizationAddListener(UICustomizationDialog dialog1)
	{
		dialog = dialog1;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		dialog.addItem();
	}
}
