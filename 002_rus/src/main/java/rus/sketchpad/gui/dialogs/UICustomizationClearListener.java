/*
 * Calls clearTree and then refreshTree on the UI customization dialog, so each refresh from this
 * action follows a clear.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UICustomizationClearListener implements ActionListener
{
	final UICustomizationDialog dialog;

	UICustomizationClearListener(UICustomizationDialog dialog1)
	{
		dialog = dialog1;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
        dialog.clearTree();
		dialog.refreshTree();
	}
}
