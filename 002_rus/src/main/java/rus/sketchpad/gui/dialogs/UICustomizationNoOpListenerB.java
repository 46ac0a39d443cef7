/*
 * Second UI customization action listener with an empty handler, so registering it causes no
 * change.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UICustomizationNoOpListenerB implements ActionListener
{
	final UICustomizationDialog dialog;

	UICustomizationNoOpListenerB(UICustomizationDialog dialog1)
	{
		dialog = dialog1;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
	}
}
