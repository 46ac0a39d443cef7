package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UICustomizationActionListenerE implements ActionListener
{
	final UICustomizationDialog dialog;

	UICustomizationActionListenerE(UICustomizationDialog dialog1)
	{
		dialog = dialog1;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		dialog.moveItemDown();
	}
}
