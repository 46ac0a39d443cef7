package rus.sketchpad.helpers;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Представляет список слушателей изменений ChangeListener.
 * Есть возможность добавлять/изменять слушатели, и оповестить их всех {@link #fireStateChanged}.
 * Для более быстрой работы специально нет Collections, и используется обычный массив.
 */
public final class ChangeListenerList {
    private final static Log log = LogFactory.getLog(ChangeListenerList.class);

    /**
     * Only the first size slots hold listeners; the slots after them stay null.
     */
    private ChangeListener[] listeners;
    private int size;

    /**
     * Создать список с начальным размером по умолчанию = 5 слушателей.
     */
    public ChangeListenerList() {
        this(5);
    }

    /**
     * Создать список слушаелей заданой вместимости.
     * @param size размер массива, в котором будут хранится все слушатели.
     * @throws IllegalArgumentException если указан неверный размер
     */
    public ChangeListenerList(int size) {
        if (size <= 0) {
            throw new IllegalArgumentException("size should be >0");
        }
        this.listeners = new ChangeListener[size];
        this.size = 0;
    }

    /**
     * Оповестить всех слушателей о событии изменения.
     * @param e событие, которое надо разослать всем слушателям
     */
    public void fireStateChanged(ChangeEvent e) {
        // Listeners are called in registration order. An exception thrown by one of them stops the
        // rest from being notified.
        for (int i = 0; i < size; ++i) {
            listeners[i].stateChanged(e);
        }
    }

    /**
     * Оповестить всех слушателей, что изменилось состояние объекта source.
     * @param source источник рассылки {@link ChangeEvent}
     */
    public void fireSourceChanged(Object source) {
        // With no listeners, no ChangeEvent is allocated.
        if (size > 0) {
            fireStateChanged(new ChangeEvent(source));
        }
    }

    /**
     * Добавить слушатель в список всех слушателей данного объекта.<p>
     * Здесь не используются все возможности {@link javax.swing.event.EventListenerList},
     * хранится только список всех слушателей - вообще всех для данного объекта.
     *
     * @param listener объект, который будет теперь вызываться на рассылке от данного объекта.
     */
    public void addListener(final ChangeListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener can't be null!");
        }
        // Duplicates are found by identity (==); re-adding the same instance only logs a warning.
        for (int i = 0; i < size; ++i) {
            ChangeListener entry = listeners[i];
            if (entry == listener) {
                log.warn("repeated listener:" + entry);
                return;
            }
        }
        // Growth only happens when the array is full; see ensureCapacity.
        ensureCapacity(size + 1);
        listeners[size++] = listener;
    }

    /**
     * Удаляет указанного слушателя (если находит его)
     * @return true, если слушатель удален, false - если он не найден.
     */
    public boolean removeListener(final ChangeListener listener) {
        for (int i = 0; i < size; ++i) {
            if (listeners[i] == listener) {
                remove(i);
                return true;
            }
        }
        return false;
    }

    public ChangeListener[] getListeners() {
        // Returns a copy trimmed to size, so callers can iterate it while listeners are added or
        // removed.
        ChangeListener[] result = new ChangeListener[size];
        for(int i=0; i<result.length; i++) {
            result[i] = listeners[i];
        }
        return result;
    }

    /**
     * Просто убирает элемент из массива по уже найденному индексу
     * @param i индекс в массиве {@link #listeners}
     */
    private void remove(int i) {
        // Shifting keeps registration order; the freed last slot is nulled so the removed listener
        // can be collected.
        int numMoved = size - i - 1;
        if (numMoved > 0) {
            System.arraycopy(listeners, i + 1, listeners, i, numMoved);
        }
        listeners[--size] = null; // release reference
    }

    /**
     * Удостоверяется, что имеется размер в массиве
     * @param minCapacity текущее количество слушателей +1
     */
    private void ensureCapacity(int minCapacity) {
        int oldCapacity = listeners.length;
        if (minCapacity > oldCapacity) {
            // double size
            ChangeListener[] old = listeners;
            // Doubles the required size, for example 6 needed gives 12 slots.
            int newCapacity = (minCapacity * 2);
            listeners = new ChangeListener[newCapacity];
            System.arraycopy(old, 0, listeners, 0, size);
        }
    }

    public String toString() {
        return "CLList(" + size + ")";
    }

}
