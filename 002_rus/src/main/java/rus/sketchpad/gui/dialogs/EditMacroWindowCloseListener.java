/*
 * On window closing, runs the WindowAdapter handling, which is empty, and then sets the macro
 * dialog's currentPath to null.
 */
package rus.sketchpad.gui.dialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class EditMacroWindowCloseListener extends WindowAdapter
{
	final EditMacroDialog dialog;

	EditMacroWindowCloseListener(EditMacroDialog dialog1)
	{
		dialog = dialog1;
	}

	@Override
	public void windowClosing(WindowEvent windowevent)
	{
		super.windowClosing(windowevent);
		dialog.currentPath = null;
	}
}
