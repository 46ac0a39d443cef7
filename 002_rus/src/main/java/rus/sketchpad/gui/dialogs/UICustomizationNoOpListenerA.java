/*
 * Receives actions for the UI customization dialog and handles each one by doing nothing.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UICustomizationNoOpListenerA implements ActionListener
{
	final UICustomizationDialog dialog;

	UICustomizationNoOpListenerA(UICustomizationDialog dialog1)
	{
		dialog = dialog1;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
	}
}
