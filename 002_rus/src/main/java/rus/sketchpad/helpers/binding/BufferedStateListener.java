/*
 * Turns Boolean change events into commit (TRUE) or flush (FALSE) calls on the owning
 * BufferedValueModel.
 */
package rus.sketchpad.helpers.binding;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class BufferedStateListener implements PropertyChangeListener
{
	final BufferedValueModel owner;

	BufferedStateListener(BufferedValueModel model)
	{
		this.owner = model;
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		// A null or non-Boolean new value triggers neither call.
		if (Boolean.TRUE.equals(evt.getNewValue()))
		{
			owner.commit();
		}
		else if (Boolean.FALSE.equals(evt.getNewValue()))
		{
			owner.flush();
		}
	}
}
