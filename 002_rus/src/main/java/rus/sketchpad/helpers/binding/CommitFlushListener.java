package rus.sketchpad.helpers.binding;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Привязан к триггеру коммита. Когда значение триггера устанавливается в
 * "true", вызывает commit() у модели, при "false" — flush().
 * <p/>
 * Паттерн "Observer"
 */
class CommitFlushListener implements PropertyChangeListener {
	final UndoableBufferedValueModel owner;

	CommitFlushListener(UndoableBufferedValueModel owner) {
		this.owner = owner;
	}

	public void propertyChange(PropertyChangeEvent event) {
		// Only Boolean TRUE or FALSE act. Any other new value, null included, triggers neither
		// commit nor flush.
		if (Boolean.TRUE.equals(event.getNewValue())) {
			owner.commit();
		} else if (Boolean.FALSE.equals(event.getNewValue())) {
			owner.flush();
		}
	}
}
