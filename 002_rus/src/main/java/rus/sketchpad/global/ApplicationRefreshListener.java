/*
 * Swing change listener that makes the owning Workbook run its scripts each time any change event
 * arrives.
 */
package rus.sketchpad.global;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class ApplicationRefreshListener implements ChangeListener
{
	final Workbook owner;

	ApplicationRefreshListener(Workbook owner)
	{
	    this.owner = owner;
	}

	public void stateChanged(ChangeEvent changeEvent)
	{
		owner.runScripts();
	}

}
