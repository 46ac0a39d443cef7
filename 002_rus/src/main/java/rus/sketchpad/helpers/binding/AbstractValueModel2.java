package rus.sketchpad.helpers.binding;

import java.beans.PropertyChangeListener;

import com.jgoodies.binding.value.ValueModel;

import rus.sketchpad.helpers.ChangeListenerList;
import rus.sketchpad.helpers.ObjectUtils;

/**
 * Базовый класс моделей значения, в котором регистрация слушателей и рассылка
 * событий изменения значения ничего не делают.
 */
public abstract class AbstractValueModel2 implements ValueModel {
	/**
	 * This name is used for every event raised through the two-argument fireChangeEvent.
	 */
	public static final String PROPERTYNAME_VALUE = "value";
	private final ChangeListenerList listeners = new ChangeListenerList();

	// Firing Support ***************************************************************************

	/**
	 * Delegates to <code>#fireChangeEvent(String, Object, Object)</code> and provides
	 * <i>value</i> as the name of the changed property.
	 *
	 * @param oldValue the old value
	 * @param newValue the new value
	 */
	protected void fireChangeEvent(Object oldValue, Object newValue) {
		// The three-argument overload discards events here. Subclasses that need notifications
		// must override that overload, not this one.
		fireChangeEvent(PROPERTYNAME_VALUE, oldValue, newValue);
	}

	/**
	 * Does nothing; no change events are fired.
	 *
	 * @param propertyName the changed property
	 * @param oldValue     the old value
	 * @param newValue     the new value
	 */
	protected void fireChangeEvent(String propertyName, Object oldValue, Object newValue) {}

	/**
	 * Does nothing; listeners are not supported.
	 *
	 * @param listener the PropertyChangeListener to be added as listener.
	 */
	public void addValueChangeListener(final PropertyChangeListener listener) {
	}

	/**
	 * Does nothing; listeners are not supported.
	 *
	 * @param listener the PropertyChangeListener to be removed as listener
	 */
	public void removeValueChangeListener(final PropertyChangeListener listener) {
	}

	/**
	 * Compares two values where either or both may be null, by delegating to ObjectUtils.
	 */
	public static boolean nullSafeEquals(Object o1, Object o2) {
		return ObjectUtils.nullSafeEquals(o1, o2);
	}
}
