package rus.sketchpad.helpers.binding;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Слушатель нижележащей модели, передающий события изменения значения
 * слушателям UndoableValueModel. Паттерн Observer.
 */
class ValueChangeForwarder implements PropertyChangeListener {
	final UndoableValueModel owner;

	ValueChangeForwarder(UndoableValueModel owner) {
		this.owner = owner;
	}

	/**
	 * Passes the event's old and new values through unchanged, always with the flag set to true.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		// трансляция события при изменении значения
		owner.fireValueChange(event.getOldValue(), event.getNewValue(), true);
	}
}
