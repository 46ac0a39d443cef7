/*
 * Change listener that sets the owning Workbook's modified flag to true on each change event.
 */
package rus.sketchpad.global;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ModifiedFlagListener implements ChangeListener
{
	final Workbook owner;

	ModifiedFlagListener(Workbook owner)
	{
	    this.owner = owner;
	}

	public void stateChanged(ChangeEvent e)
	{
		owner.setModified(true);
	}
}
