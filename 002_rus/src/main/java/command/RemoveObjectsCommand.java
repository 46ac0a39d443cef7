package command;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import rus.sketchpad.model.ICanvasObject;

/**
 * Low-level command to remove multiple objects.
 * Reserves information to restore object hierarchy.
 */
public class RemoveObjectsCommand implements Command {

    //todo: переделать на Map<ICanvasObject, IFrame> и применить линкед хеш мап

    private List objects;

    public RemoveObjectsCommand(ICanvasObject object) {
        // The object must have an owner, or ObjectInFrame throws NullPointerException.
        objects = Collections.singletonList(new ObjectInFrame(object));
    }

    public RemoveObjectsCommand(Collection objects) {
        // An empty collection is rejected; each object's current owner is recorded before anything
        // is removed.
        if (objects.isEmpty()) {
            throw new IllegalArgumentException("objects is empty");
        }
        this.objects = new ArrayList(objects.size());
        for (Iterator iterator = objects.iterator(); iterator.hasNext();) {
            ICanvasObject object = (ICanvasObject) iterator.next();
            this.objects.add(new ObjectInFrame(object));
        }
    }

    /**
     * Keeps the given list itself without copying it, and execute reverses it in place.
     */
    RemoveObjectsCommand(List objects) {
        this.objects = objects;
    }

    /**
     * Removes all objects from their parents.
     * Returns undoable/redoable command to attach objects.
     */
    public Command execute() {
        // Objects are removed in list order.
        for (Iterator iterator = objects.iterator(); iterator.hasNext();) {
            ObjectInFrame objectInFrame = (ObjectInFrame) iterator.next();
            objectInFrame.remove();
        }
        // the undo command handles the objects in the opposite order
        Collections.reverse(objects);
        // The same list instance, now reversed, is handed on. Reversing a one-element list changes
        // nothing, so the immutable singleton list is accepted.
        return new AddObjectChange(objects);
    }

    public boolean refersTo(Object object) {
        // Matches by identity, not equals.
        for (Iterator iterator = objects.iterator(); iterator.hasNext();) {
            ObjectInFrame objectInFrame = (ObjectInFrame) iterator.next();
            if (objectInFrame.getObject() == object) {
                return true;
            }
        }
        return false;
    }

}
