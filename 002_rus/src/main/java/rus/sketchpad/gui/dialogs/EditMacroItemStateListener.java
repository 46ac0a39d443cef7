package rus.sketchpad.gui.dialogs;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Passes every item state change to the macro dialog's style handler. Both selection and
 * deselection events reach it, so onLocalToggled must tell them apart.
 */
final class EditMacroItemStateListener implements ItemListener
{
	final EditMacroDialog dialog;

	EditMacroItemStateListener(EditMacroDialog dialog1)
	{
		dialog = dialog1;
	}

	public void itemStateChanged(ItemEvent itemevent)
	{
		dialog.onLocalToggled(itemevent);
	}
}
