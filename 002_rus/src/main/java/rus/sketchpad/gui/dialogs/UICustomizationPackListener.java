/*
 * Re-packs the UI customization dialog on each change event so the window size follows its
 * contents' preferred size.
 */
package rus.sketchpad.gui.dialogs;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class UICustomizationPackListener implements ChangeListener
{
	final UICustomizationDialog dialog;

	UICustomizationPackListener(UICustomizationDialog dialog1)
	{
		dialog = dialog1;
	}

	public void stateChanged(ChangeEvent changeevent)
	{
		dialog.pack();
	}
}
