package rus.sketchpad.helpers.binding;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Forwards value changes of the underlying model to the listeners of the
 * UndoableBufferedValueModel while that model is not buffering.
 * <p/>
 * Паттерн Observer.
 */
class BufferedValueChangeListener implements PropertyChangeListener {
	Object oldValue;
	final UndoableBufferedValueModel owner;

	/**
	 * Constructs a listener for the given UndoableBufferedValueModel.
	 *
	 * @param owner the model whose listeners get notified
	 */
	BufferedValueChangeListener(UndoableBufferedValueModel owner) {
		this.owner = owner;
	}

	// Implementing PropertyChangeListener ************************************

	/**
	 * Fires a value change on the owner unless it is buffering. A stored
	 * <code>oldValue</code>, if not null, is used instead of the event's old value.
	 *
	 * @param event describes the value change
	 */
	public void propertyChange(PropertyChangeEvent event) {
		// Changes that arrive while the owner is buffering are dropped, not queued.
		if (!owner.isBuffering()) {
			// A stored oldValue overrides the event's old value. A null stored value falls back to
			// the event, so null can never be forced as the old value.
			Object old = oldValue != null ? oldValue : event.getOldValue();

			owner.fireValueChange(old, event.getNewValue(), true);
		}
	}
}
