package rus.sketchpad.helpers;

import java.beans.PropertyVetoException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IObjectStateListener;

/**
 * Represents a list of {@link rus.sketchpad.model.IObjectStateListener} objects.
 * The class provides basic operations that require from objects of
 * this class: {@link #fireObjectChanged} to notify listeners, {@link #addListener}
 * that allows to add new listeners, and {@link #removeListener} - to remove
 * listener from the list. <p>
 * The class purpose is to hide Java list-classes from client and thus to make
 * the code clearer.
 * For the quickest work {@link java.util.List} interface was not used. 
 */
public final class ObjectStateListenerList {
	/**
	 * Listeners are called in the order they were added. A listener that throws stops the loop,
	 * and the listeners after it are not notified.
	 */
	private final static Log log = LogFactory.getLog(ObjectStateListenerList.class);

    private IObjectStateListener[] listeners;
	private int size;

	/**
	 * Создать список с начальным размером по умолчанию = 5 слушателей.
	 */
	public ObjectStateListenerList() {
		this(5);
	}

	/**
	 * Создать список слушаелей заданой вместимости.
	 * @param size размер массива, в котором будут хранится все слушатели.
	 * @throws IllegalArgumentException если указан неверный размер
	 */
	public ObjectStateListenerList(int size) {
		if(size <= 0) {
            throw new IllegalArgumentException("size should be >0");		
		}
        // The array can hold more slots than there are listeners; only the first size slots are
        // ever read.
        listeners = new IObjectStateListener[size];
		this.size = 0;
	}

	/**
	 * Service method to send notifications to all listeners.
	 */
	public void fireObjectChanged(ICanvasObject obj) {
		for(int i = 0; i < size; ++i) {
			listeners[i].objectChanged(obj);
		}
	}

	/**
	 * Service method to send notifications to all listeners.
	 */
	public void fireObjectChangedWith(ICanvasObject object, Object conditions) {
		for(int i = 0; i < size; ++i) {
			listeners[i].objectChanged(object, conditions);
		}
	}

    /**
	 * Service method to send notifications to all listeners.
	 */
	public void fireUidChanged(final ICanvasObject obj, String oldUid, String newUid) {
		for(int i = 0; i < size; ++i) {
			listeners[i].objectUidChanged(obj, oldUid, newUid);
		}
	}

    /**
	 * Service method to send notifications to all listeners.
	 * Any listener may veto the change.
	 */
	public void fireUidChanging(final ICanvasObject obj, String oldUid, String newUid)
            throws PropertyVetoException {
		// The first listener that throws PropertyVetoException stops the loop and propagates, so
		// the listeners after it never see the change.
		for(int i = 0; i < size; ++i) {
            listeners[i].objectUidChanging(obj, oldUid, newUid);
		}
	}

    public void fireHierarchyChanged(final ICanvasObject obj) {
		for(int i = 0; i < size; ++i) {
            listeners[i].hierarchyChanged(obj);
		}
	}
	
	public void addListener(IObjectStateListener listener) {
		if(listener == null) {
			throw new IllegalArgumentException("Listener can't be null!");
		}
		// Duplicates are found by identity, not equals(); a second add of the same instance is
		// logged and ignored.
		for(int i = 0; i < size; ++i) {
            if(listeners[i] == listener) {
				log.warn("dublicate listener:" + listener);
				return;
			}
		}
		ensureCapacity(size + 1);
		listeners[size++] = listener;
	}

	/**
	 * Удаляет указанного слушателя (если находит его)
	 * @return true, если слушатель удален, false - если он не найден.
	 */
	public boolean removeListener(IObjectStateListener listener) {
		// Identity comparison; null or an unknown listener simply returns false.
		for(int i = 0; i < size; ++i) {
            if(listeners[i] == listener) {
				remove(i);
				return true;
			}
		}
		return false;
	}

	/**
	 * Просто убирает элемент из массива по уже найденному индексу.
	 */
	private void remove(int i) {
		// Later entries shift left to keep registration order, for example removing index 1 of 4
		// moves 2 entries.
		int numMoved = size - i - 1;
		if (numMoved > 0)
			System.arraycopy(listeners, i + 1, listeners, i, numMoved);
        listeners[--size] = null; // release reference
	}

	/**
	 * Удостоверяется, что имеется размер в массиве
	 */
	private void ensureCapacity(int minCapacity) {
		int oldCapacity = listeners.length;
		if (minCapacity > oldCapacity) {
            // double size
            IObjectStateListener[] old = listeners;
			// Grows to twice the required size, for example the 6th listener on a full 5-slot
			// array gives 12 slots.
			int newCapacity = (minCapacity * 2);
            listeners = new IObjectStateListener[newCapacity];
			System.arraycopy(old, 0, listeners, 0, size);
		}
	}

	public String toString() {
		if(size > 0) {
			StringBuffer res = new StringBuffer();
			for(int i = 0; i < size; ++i) {
				res.append(listeners[i]).append('\n');
			}
			return res.toString();
		} else {
			return "<empty>";
		}
	}

}
