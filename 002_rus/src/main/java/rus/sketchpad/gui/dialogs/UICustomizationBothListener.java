package rus.sketchpad.gui.dialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Clears the tree, then refreshes it, so the refresh starts from an empty tree.
 */
final class UICustomizationBothListener implements ActionListener
{
	final UICustomizationDialog dialog;

	UICustomizationBothListener(UICustomizationDialog dialog1)
	{
		dialog = dialog1;
	}

	public void actionPerformed(ActionEvent actionevent)
	{
        dialog.clearTree();
		dialog.refreshTree();
	}
}
