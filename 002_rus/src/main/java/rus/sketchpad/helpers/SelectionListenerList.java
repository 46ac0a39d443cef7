/*
 * Keeps the selection listeners in the order they were added, with no duplicates and no null. Each
 * fire method calls every listener with the one object selected or unselected. It loops over a
 * copy of the list, so a listener may add or remove listeners while being told.
 */
package rus.sketchpad.helpers;

import java.util.ArrayList;
import java.util.List;

import rus.sketchpad.global.IDetailedSelectionListener;
import rus.sketchpad.model.ICanvasObject;

/**
 * Listeners of a selection, told of each object selected or unselected in the order they were
 * added.
 */
public final class SelectionListenerList {
    private final List<IDetailedSelectionListener> listeners;

    public SelectionListenerList(int capacity) {
        listeners = new ArrayList<IDetailedSelectionListener>(capacity);
    }

    public void addListener(IDetailedSelectionListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener can't be null!");
        }
        // contains compares with equals, so a listener equal to one already held is not added
        // again and is told only once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean removeListener(IDetailedSelectionListener listener) {
        return listeners.remove(listener);
    }

    public void fireObjectSelected(ICanvasObject object) {
        for (IDetailedSelectionListener l : snapshot()) {
            l.objectSelected(object);
        }
    }

    public void fireObjectUnselected(ICanvasObject object) {
        for (IDetailedSelectionListener l : snapshot()) {
            l.objectUnselected(object);
        }
    }

    /**
     * A fresh array is returned, so changes made to the list during a fire do not disturb the loop
     * running over it.
     */
    private IDetailedSelectionListener[] snapshot() {
        return listeners.toArray(new IDetailedSelectionListener[listeners.size()]);
    }
}
