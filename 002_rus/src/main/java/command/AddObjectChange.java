package command;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrame;

/**
 * Low-level command to add objects to their frames; the reverse of RemoveObjectsCommand.
 */
public class AddObjectChange implements Command {

    private final List objects;

    /**
     * Keeps the given list itself; execute reverses it in place.
     */
    AddObjectChange(List objects) {
        this.objects = objects;
    }

    public AddObjectChange(IFrame frame, ICanvasObject object) {
        this.objects = new ArrayList(1);
        this.objects.add(new ObjectInFrame(frame, object));
    }

    /**
     * Adds all objects to their frames, in list order.
     * Returns the command that removes them again, in the opposite order.
     */
    public Command execute() {
        for (Iterator iterator = objects.iterator(); iterator.hasNext();) {
            ((ObjectInFrame) iterator.next()).attach();
        }
        Collections.reverse(objects);
        return new RemoveObjectsCommand(objects);
    }

    public boolean refersTo(Object object) {
        for (Iterator iterator = objects.iterator(); iterator.hasNext();) {
            if (((ObjectInFrame) iterator.next()).getObject() == object) {
                return true;
            }
        }
        return false;
    }
}
