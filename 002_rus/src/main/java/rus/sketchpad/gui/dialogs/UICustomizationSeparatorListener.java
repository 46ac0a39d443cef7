/*
 * Forwards each action to the UI customization dialog's addSeparator, which decides what separator
 * is added and where.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UICustomizationSeparatorListener implements ActionListener
{
	final UICustomizationDialog dialog;

	UICustomizationSeparatorListener(UICustomizationDialog dialog1)
	{
		dialog = dialog1;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		dialog.addSeparator();
	}
}
