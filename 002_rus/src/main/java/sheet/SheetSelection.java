/*
 * Keeps the ordered list of selected canvas objects for one sheet and reports changes through two
 * listener lists: per-object selected and unselected events, followed by a single state-changed
 * event once a call has actually altered the list. Mutating methods check that objects belong to
 * the sheet and quietly skip objects that ModelHelpers.isSelectable rejects. Because the
 * constructor registers this instance with the sheet's root frame, objects removed from the frame
 * also leave the selection.
 */
package sheet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import rus.sketchpad.global.IDetailedSelectionListener;
import rus.sketchpad.global.ISelection;
import rus.sketchpad.helpers.ChangeListenerList;
import rus.sketchpad.helpers.SelectionListenerList;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrameListener;
import rus.sketchpad.model.IFrameObject;
import rus.sketchpad.model.ModelHelpers;

//mutable
class SheetSelection implements ISelection, IFrameListener {

    /**
     * Order of insertion is kept; the add methods skip objects already present, so each appears
     * once when added through them.
     */
    private final List selectedObjects = new ArrayList();
    /**
     * A live read-only view handed out by list and getPersistentObjects; callers see later changes
     * but cannot modify it.
     */
    private final List selectedObjectsView = Collections.unmodifiableList(selectedObjects);
    private final ChangeListenerList changeListeners = new ChangeListenerList(5);
    private final SelectionListenerList selectionListeners = new SelectionListenerList(3);
    /**
     * One event instance is reused for every state-changed notification.
     */
    private final ChangeEvent changeEvent = new ChangeEvent(this);

    private final SheetImpl sheet;

    public SheetSelection(SheetImpl sheet) {
        this.sheet = sheet;
        // Registration happens once here; frameRemoved below relies on it to keep the selection in
        // step with the frame.
        sheet.getRootFrame().addFrameListener(this);        // предоставляет слушатель объектов selection и предоставляет возможность удаления объектов из списка selected
    }

    public List list() {
        return selectedObjectsView;
    }

    public boolean empty() {
        return selectedObjects.isEmpty();
    }

    public List getPersistentObjects() {
        return selectedObjectsView;
    }

    public boolean hasPersistentObjects() {
        //todo: is wrong
        return !selectedObjects.isEmpty();
    }

    /**
     * Throws on null instead of answering false.
     */
    public boolean contains(ICanvasObject object) {
        if (object==null) {
            throw new NullPointerException("Can't select null object");
        }
        return selectedObjects.contains(object);
    }


    /**
     * Selectability is tested before sheet membership, so a non-selectable object returns false
     * without any exception even if it is not in the sheet.
     */
    public boolean add(ICanvasObject object) {
        final boolean changed;
        if (object == null) {
            throw new NullPointerException("Can't select null object");
        }
        if (ModelHelpers.isSelectable(object, sheet)) {
            if (!sheet.contains(object)) {
                throw new IllegalArgumentException("Can't select object not in sheet:" + object);
            }
            if (!selectedObjects.contains(object)) {
                selectedObjects.add(object);
                selectionListeners.fireObjectSelected(object);
                changed = true;
            } else {
                changed = false;
            }
        } else {
            changed = false;
        }
        if (changed) {
            changeListeners.fireStateChanged(changeEvent);
        }
        return changed;
    }


    /**
     * Unlike add, membership is checked before selectability. It returns false only when the
     * selection is exactly this object; a non-selectable object still clears the selection, fires
     * the change event and returns true.
     */
    public boolean replaceWith(ICanvasObject object) {
        if (object == null) {
            throw new NullPointerException("Can't select null object");
        }
        if (!sheet.contains(object)) {
            throw new IllegalArgumentException("Can't select object not in sheet:" + object);
        }
        if (selectedObjects.size() == 1 && selectedObjects.contains(object)) {
            return false;
        }
        for (Iterator iterator = selectedObjects.iterator(); iterator.hasNext();) {
            ICanvasObject selected = (ICanvasObject) iterator.next();
            // Each object is removed before its unselected event fires, so listeners already see
            // it gone.
            iterator.remove();
            selectionListeners.fireObjectUnselected(selected);
        }
        if (ModelHelpers.isSelectable(object, sheet)) {
            selectedObjects.add(object);
            selectionListeners.fireObjectSelected(object);
        }
        changeListeners.fireStateChanged(changeEvent);
        return true;
    }

    public boolean replaceWith(List list) {
        if (!sheet.containsAll(list)) {
            throw new IllegalArgumentException("Can't select objects not in sheet:" + list);
        }
        // List equality depends on order: a selection of [a, b] replaced with [b, a] is rebuilt
        // and reported as changed.
        if (selectedObjects.equals(list)) {
            return false;
        }
        for (Iterator iterator = selectedObjects.iterator(); iterator.hasNext();) {
            ICanvasObject selected = (ICanvasObject) iterator.next();
            iterator.remove();
            selectionListeners.fireObjectUnselected(selected);
        }
        // Entries that are not selectable are dropped, so the resulting list can be shorter than
        // the argument while the call still reports a change.
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            ICanvasObject object = (ICanvasObject) iterator.next();
            if (ModelHelpers.isSelectable(object, sheet)) {
                selectedObjects.add(object);
                selectionListeners.fireObjectSelected(object);
            }
        }
        changeListeners.fireStateChanged(changeEvent);
        return true;
    }

    public boolean add(Collection collection) {
        boolean changed = false;
        // An empty collection skips the membership check and returns false.
        if (!sheet.containsAll(collection) && !collection.isEmpty()) {
            throw new IllegalArgumentException("Can't select objects not in sheet:" + collection);
        }
        for (Iterator iterator = collection.iterator(); iterator.hasNext();) {
            ICanvasObject object = (ICanvasObject) iterator.next();
            if (!selectedObjects.contains(object) && ModelHelpers.isSelectable(object, sheet)) {
                selectedObjects.add(object);
                selectionListeners.fireObjectSelected(object);
                changed = true;
            }
        }
        if (changed) {
            changeListeners.fireStateChanged(changeEvent);
        }
        return changed;
    }

    public boolean remove(Collection collection) {
        boolean changed = false;
        if (!sheet.containsAll(collection)) {
            throw new IllegalArgumentException("Can't select objects not in sheet:" + collection);
        }
        for (Iterator iterator = selectedObjects.iterator(); iterator.hasNext();) {
            ICanvasObject object = (ICanvasObject) iterator.next();
            if (collection.contains(object)) {
                // Here the unselected event fires before removal, so listeners still find the
                // object in the list, unlike in clear and replaceWith.
                selectionListeners.fireObjectUnselected(object);
                iterator.remove();
                changed = true;
            }
        }
        if (changed) {
            changeListeners.fireStateChanged(changeEvent);
        }
        return changed;
    }

    /**
     * Throws for null or for an object outside the sheet; an object in the sheet but not selected
     * just returns false with no events.
     */
    public boolean remove(ICanvasObject object) {
        final boolean changed;
        if (object == null) {
            throw new NullPointerException("Can't select null object");
        }
        if (!sheet.contains(object)) {
            throw new IllegalArgumentException("Can't unselect object not in sheet:" + object);
        }
        boolean removed = selectedObjects.remove(object);
        if (removed) {
            selectionListeners.fireObjectUnselected(object);
            changed = true;
        } else {
            changed = false;
        }
        if (changed) {
            changeListeners.fireStateChanged(changeEvent);
        }
        return changed;
    }

    public boolean clear() {
        // Computed before the loop empties the list, so clearing an empty selection fires no
        // change event.
        boolean changed = !selectedObjects.isEmpty();
        for (Iterator iterator = selectedObjects.iterator(); iterator.hasNext();) {
            ICanvasObject object = (ICanvasObject) iterator.next();
            iterator.remove();
            selectionListeners.fireObjectUnselected(object);
        }
        if (changed) {
            changeListeners.fireStateChanged(changeEvent);
        }
        return changed;
    }

    public void addChangeListener(ChangeListener listener) {
        changeListeners.addListener(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        changeListeners.removeListener(listener);
    }

    public void addSelectionListener(IDetailedSelectionListener listener) {
        selectionListeners.addListener(listener);
    }

    public void removeSelectionListener(IDetailedSelectionListener listener) {
        selectionListeners.removeListener(listener);
    }

    public void frameAdded(ICanvasObject object, IFrameObject placement) {
    }

    /**
     * No sheet membership check here, since the object is already leaving the frame; a selected
     * object is dropped and both kinds of events fire, while the other frame callbacks are
     * ignored.
     */
    public void frameRemoved(ICanvasObject object, IFrameObject placement) {
        boolean changed = selectedObjects.remove(object);
        if (changed) {
            selectionListeners.fireObjectUnselected(object);
            changeListeners.fireStateChanged(changeEvent);
        }
    }

    public void frameUidChanged(ICanvasObject object, IFrameObject placement, String p, String v) {
    }

    public void frameChanged(ICanvasObject object, IFrameObject placement) {
    }

}
