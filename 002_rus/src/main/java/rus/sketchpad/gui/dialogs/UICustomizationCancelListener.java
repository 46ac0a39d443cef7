/*
 * Calls cancel on the dialog it was built with for every action event, whatever its source or
 * command.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancels the customization dialog.
 */
final class UICustomizationCancelListener implements ActionListener
{
	final UICustomizationDialog dialog;

	UICustomizationCancelListener(UICustomizationDialog dialog1)
	{
		dialog = dialog1;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		dialog.cancel();
	}
}
