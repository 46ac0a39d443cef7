/*
 * Swing change listener that marks the owning Workbook modified on every change event and never
 * clears the flag.
 */
package rus.sketchpad.global;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ModifiedChangeListener implements ChangeListener
{
	final Workbook owner;

	ModifiedChangeListener(Workbook owner)
	{
	    this.owner = owner;
	}

	public void stateChanged(ChangeEvent e)
	{
		owner.setModified(true);
	}
}
