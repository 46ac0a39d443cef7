/*
 * Calls clearTree and then clearSelection on the UI customization dialog; unlike the clear
 * listener, it never calls refreshTree.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UICustomizationResetListener implements ActionListener
{
	final UICustomizationDialog dialog;

	UICustomizationResetListener(UICustomizationDialog dialog1)
	{
		dialog = dialog1;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
		dialog.clearTree();
		dialog.clearSelection();
	}
}
