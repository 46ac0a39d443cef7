/*
 * Glue for a frame that has no parents: validation does nothing and every parent check is answered
 * as empty or independent. Moving the frame goes straight to its owner's location.
 */
package frame;

import java.util.Collections;
import java.util.List;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IMovableGlue;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import sheet.GlueBase;

/**
 * Glue of a free frame: no parents, and the frame is moved by dragging it.
 */
public class FrameEmptyGlue extends GlueBase implements IMovableGlue {

    public FrameEmptyGlue() {
        super(FrameFactory.EMPTY_GLUE_TYPE_ID);
    }

    /**
     * Loads with the same type id as the plain constructor, so saved and new glues match.
     */
    public FrameEmptyGlue(StorageReader reader) throws StorageException {
        super(reader, FrameFactory.EMPTY_GLUE_TYPE_ID);
    }

    public void validate() {
    }

    public boolean isParentsValid() {
        return true;
    }

    public List getParents() {
        return Collections.EMPTY_LIST;
    }

    /**
     * Any index throws, because this glue has no parents.
     */
    public Class getParentType(int index) {
        throw new IllegalArgumentException("Where is no parents for empty glue");
    }

    public boolean isDepends(ICanvasObject parent) {
        return false;
    }

    /**
     * Moves the frame's location; returns the displacement made.
     */
    public Vector2D move(Vector2D displacement) {
        // The owner must be a FrameObjectImpl, or this cast throws.
        FrameObjectImpl frame = (FrameObjectImpl) getOwner();
        Vector2D old = frame.getLocation();
        frame.setLocation(old.add(displacement));
        // Returns the new location minus the old one, read back after the set rather than taken
        // from the requested displacement.
        return frame.getLocation().diff(old);
    }
}
