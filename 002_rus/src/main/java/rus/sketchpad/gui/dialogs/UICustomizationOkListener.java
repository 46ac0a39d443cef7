/*
 * Forwards each action to the UI customization dialog's confirm method, which does all the
 * handling.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UICustomizationOkListener implements ActionListener
{
	final UICustomizationDialog dialog;

	UICustomizationOkListener(UICustomizationDialog dialog1)
	{
		dialog = dialog1;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		dialog.confirm();
	}
}
