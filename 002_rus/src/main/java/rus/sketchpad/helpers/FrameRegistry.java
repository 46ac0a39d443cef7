package rus.sketchpad.helpers;

import java.util.ArrayList;
import java.util.List;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrameListener;
import rus.sketchpad.model.IFrameObject;

/**
 * The frame listeners of a frame: tells them of the objects that the frame registers (adds),
 * unregisters (removes) or reports changed. Listeners are told in the order they were added.
 */
public final class FrameRegistry {
    private final List<IFrameListener> listeners;

    public FrameRegistry(int capacity) {
        listeners = new ArrayList<IFrameListener>(capacity);
    }

    public void addListener(IFrameListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("Listener can't be null!");
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean removeListener(IFrameListener listener) {
        return listeners.remove(listener);
    }

    /**
     * The object has been added to the frame.
     */
    public void register(ICanvasObject object, IFrameObject frame) {
        fireFrameAdded(object, frame);
    }

    /**
     * The object has been removed from the frame.
     */
    public void unregister(ICanvasObject object, IFrameObject frame) {
        fireFrameRemoved(object, frame);
    }

    public void fireFrameAdded(ICanvasObject object, IFrameObject frame) {
        for (IFrameListener l : snapshot()) {
            l.frameAdded(object, frame);
        }
    }

    public void fireFrameRemoved(ICanvasObject object, IFrameObject frame) {
        for (IFrameListener l : snapshot()) {
            l.frameRemoved(object, frame);
        }
    }

    public void fireFrameUidChanged(ICanvasObject object, IFrameObject frame, String oldUid, String newUid) {
        for (IFrameListener l : snapshot()) {
            l.frameUidChanged(object, frame, oldUid, newUid);
        }
    }

    public void fireFrameChanged(ICanvasObject object, IFrameObject frame) {
        for (IFrameListener l : snapshot()) {
            l.frameChanged(object, frame);
        }
    }

    private IFrameListener[] snapshot() {
        return listeners.toArray(new IFrameListener[listeners.size()]);
    }
}
