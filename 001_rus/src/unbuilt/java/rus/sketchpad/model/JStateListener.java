/*
 * On each Swing change event, marks the owning model dirty and changed and invalidates the model's
 * owner.
 */
package rus.sketchpad.model;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class JStateListener implements ChangeListener
{
	final ObjectModel owner;

	JStateListener(ObjectModel owner)
	{
		this.owner = owner;
	}

	@Override
	public void stateChanged(ChangeEvent changeEvent)
	{
		owner.dirty = true;
		owner.changed = true;
		owner.getOwner().invalidate();
	}
}
