/*
 * Keeps an ordered list of PaintableObject listeners without duplicates and tells each of three
 * kinds of space change. Each fire method walks a copy of the list and calls the matching method
 * on every listener.
 */
package rus.sketchpad.helpers;

import java.util.ArrayList;
import java.util.List;

import rus.sketchpad.view.PaintableObject;

/**
 * Space listeners of a frame: tells them when the space moves, resizes or changes its
 * transformation, in the order they were added.
 */
public final class ChangeDispatcher {
    private final List<PaintableObject> listeners;

    public ChangeDispatcher(int capacity) {
        listeners = new ArrayList<PaintableObject>(capacity);
    }

    public void addListener(PaintableObject listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener can't be null!");
        }
        // A listener already present is ignored, so each one is notified once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Returns false if the listener was not registered.
     */
    public boolean removeListener(PaintableObject listener) {
        return listeners.remove(listener);
    }

    public void fireSpaceMoved() {
        for (PaintableObject l : snapshot()) {
            l.spaceMoved();
        }
    }

    public void fireSpaceResized() {
        for (PaintableObject l : snapshot()) {
            l.spaceResized();
        }
    }

    public void fireTransformationChanged() {
        for (PaintableObject l : snapshot()) {
            l.transformationChanged();
        }
    }

    /**
     * Iterating over a copy lets a listener add or remove listeners while being notified without
     * disturbing the loop; such changes apply from the next event.
     */
    private PaintableObject[] snapshot() {
        return listeners.toArray(new PaintableObject[listeners.size()]);
    }
}
