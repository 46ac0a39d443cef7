package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UICustomizationActionListenerD implements ActionListener
{
	final UICustomizationDialog dialog;

	UICustomizationActionListenerD(UICustomizationDialog dialog1)
	{
		dialog = dialog1;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		dialog.removeItem();
	}
}
