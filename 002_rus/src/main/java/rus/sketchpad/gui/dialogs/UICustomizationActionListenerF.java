package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UICustomizationActionListenerF implements ActionListener
{
	final UICustomizationDialog dialog;

	UICustomizationActionListenerF(UICustomizationDialog dialog1)
	{
		dialog = dialog1;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		dialog.importItems();
	}
}
