/*
 * When the component it watches gains focus, hands focus back to the given dialog, but only while
 * that dialog is visible.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class ChildDialogFocusGainedListener extends FocusAdapter
{
	final ChildDialog dialog;

	ChildDialogFocusGainedListener(ChildDialog dialog1)
	{
		dialog = dialog1;
	}

	@Override
	public void focusGained(FocusEvent focusevent)
	{
		if(dialog.isVisible())
			dialog.requestFocus();
	}
}
