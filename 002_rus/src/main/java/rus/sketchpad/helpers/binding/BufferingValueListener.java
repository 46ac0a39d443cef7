/*
 * Re-fires change events on the owning BufferedValueModel unless it is buffering.
 */
package rus.sketchpad.helpers.binding;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class BufferingValueListener implements PropertyChangeListener
{
	Object oldValue;
	final BufferedValueModel owner;

	BufferingValueListener(BufferedValueModel model)
	{
		this.owner = model;
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		if (!owner.isBuffering())
		{
			// A non-null stored oldValue takes precedence over the event's own old value.
			Object o = oldValue != null ? oldValue : evt.getOldValue();
			owner.fireValueChange(o, evt.getNewValue(), true);
		}
	}
}
