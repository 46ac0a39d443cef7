/*
 * Tracks which canvas objects of a sheet are traced, as an ordered list without duplicates, and
 * notifies change listeners with one shared event whenever the list actually changes. Additions
 * and removals are checked against the sheet first, so only objects the sheet contains can be
 * traced or untraced. Because the tracer listens to the sheet's root frame, an object leaving that
 * frame is dropped from the trace.
 */
package sheet;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rus.sketchpad.global.ITracer;
import rus.sketchpad.helpers.ChangeListenerList;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrameListener;
import rus.sketchpad.model.IFrameObject;

class ObjectTracer implements ITracer, IFrameListener {
    /**
     * List of all traced objects
     */
    private final List traced = new ArrayList();
    /**
     * Live read-only view handed out by all(), so callers see later changes but cannot modify the
     * list.
     */
    private final List readOnlyTraced = Collections.unmodifiableList(traced);
    private final ChangeListenerList listeners = new ChangeListenerList(5);
    /**
     * One event instance is reused for every notification; its source is this tracer.
     */
    private final ChangeEvent changeEvent = new ChangeEvent(this);
    private final SheetImpl sheet;

    /**
     * Creates new empty object tracer for sheet
     *
     * @param sheet Sheet associated with this tracer
     */
    public ObjectTracer(SheetImpl sheet) {
        this.sheet = sheet;
        // Registering on the root frame lets frameRemoved untrace objects as they leave it.
        sheet.getRootFrame().addFrameListener(this);
    }

    public Collection all() {
        return readOnlyTraced;
    }

    public boolean contains(ICanvasObject o) {
        if (o == null) {
            throw new NullPointerException("Can't trace null object");
        }
        return traced.contains(o);
    }

    public Rectangle2D getBounds() {
        throw new UnsupportedOperationException("Not implemented yet");
    }

    public boolean add(ICanvasObject newOne) {
        if (newOne == null) {
            throw new NullPointerException("Can't trace null object");
        }
        // Sheet membership is checked before the duplicate check, so adding an object no longer in
        // the sheet throws rather than returning false.
        if (!sheet.contains(newOne)) {
            throw new IllegalArgumentException("Can't trace object not in sheet:" + newOne);
        }
        boolean added = false;
        if (!traced.contains(newOne)) {
            traced.add(newOne);
            added = true;
            listeners.fireStateChanged(changeEvent);
        }
        return added;
    }

    public boolean add(Collection newOnes) {
        // The whole collection is checked before anything is added, so a bad element leaves the
        // trace untouched; the batch fires at most one notification.
        if (!sheet.containsAll(newOnes)) {
            throw new IllegalArgumentException("Can't trace objects not in sheet:" + newOnes);
        }
        boolean changed = false;
        for (Iterator it = newOnes.iterator(); it.hasNext();) {
            ICanvasObject newOne = (ICanvasObject) it.next();
            if (!traced.contains(newOne)) {
                traced.add(newOne);
                changed = true;
            }
        }
        if (changed) {
            listeners.fireStateChanged(changeEvent);
        }
        return changed;
    }

    public boolean remove(Collection oldOnes) {
        if (!sheet.containsAll(oldOnes)) {
            throw new IllegalArgumentException("Can't trace objects not in sheet:" + oldOnes);
        }
        // removeAll drops every matching element; listeners are notified once, and only if
        // something was removed.
        boolean removed = traced.removeAll(oldOnes);
        if (removed) {
            listeners.fireStateChanged(changeEvent);
        }
        return removed;
    }

    public boolean remove(ICanvasObject oldOne) {
        if (oldOne == null) {
            throw new NullPointerException("Can't trace null object");
        }
        if (!sheet.contains(oldOne)) {
            throw new IllegalArgumentException("Can't un-trace object not in sheet:" + oldOne);
        }
        boolean removed = traced.remove(oldOne);
        if (removed) {
            listeners.fireStateChanged(changeEvent);
        }
        return removed;
    }

    public boolean clear() {
        // Here changed holds whether the list was already empty; the method fires and returns true
        // only when the list held something.
        boolean changed = traced.isEmpty();
        traced.clear();
        if (! changed) {
            listeners.fireStateChanged(changeEvent);
        }
        return ! changed;
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.addListener(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        listeners.removeListener(listener);
    }

    public void frameAdded(ICanvasObject source, IFrameObject parent) {
    }

    /**
     * Objects that were not traced cause no notification.
     */
    public void frameRemoved(ICanvasObject source, IFrameObject parent) {
        if (traced.remove(source)) {
            listeners.fireStateChanged(changeEvent);
        }
    }

    public void frameUidChanged(ICanvasObject element, IFrameObject parent, String oldName, String newName) {
    }

    public void frameChanged(ICanvasObject element, IFrameObject parent) {
    }
}
