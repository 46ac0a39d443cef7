/*
 * Holds property change listeners in a list and passes each event to all of them, one after
 * another, in the order they were added.
 */
package rus.sketchpad.helpers;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

/**
 * A list of property change listeners, notified in the order they were added.
 */
public final class PropertyListeners {
    private final List<PropertyChangeListener> listeners;

    public PropertyListeners() {
        this(5);
    }

    public PropertyListeners(int capacity) {
        listeners = new ArrayList<PropertyChangeListener>(capacity);
    }

    public void add(PropertyChangeListener listener) {
        // Duplicates are kept, so a listener added twice is notified twice; remove drops only its
        // first occurrence.
        listeners.add(listener);
    }

    public void remove(PropertyChangeListener listener) {
        listeners.remove(listener);
    }

    public void firePropertyChange(PropertyChangeEvent event) {
        // Loops over a snapshot array, so a listener that adds or removes listeners during
        // delivery does not disturb this loop; such changes apply from the next event.
        for (PropertyChangeListener listener : listeners.toArray(new PropertyChangeListener[listeners.size()])) {
            listener.propertyChange(event);
        }
    }
}
