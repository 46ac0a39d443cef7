package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UICustomizationActionListenerH implements ActionListener
{
	final UICustomizationDialog dialog;

	UICustomizationActionListenerH(UICustomizationDialog dialog1)
	{
		dialog = dialog1;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		dialog.resetItem();
	}
}
