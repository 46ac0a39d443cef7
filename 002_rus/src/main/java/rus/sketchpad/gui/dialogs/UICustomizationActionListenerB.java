package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancels the customization dialog.
 */
final class UICustomizationActionListenerB implements ActionListener
{
	final UICustomizationDialog dialog;

	UICustomizationActionListenerB(UICustomizationDialog dialog1)
	{
		dialog = dialog1;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		dialog.cancel();
	}
}
