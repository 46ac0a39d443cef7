package sheet;

import rus.sketchpad.model.IAnalytics;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IGlue;
import rus.sketchpad.model.IMovableGlue;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;

/**
 * Base for glue without parents. Owner is null until attach. transferMovement and setParent always
 * throw, and save writes nothing.
 */
public abstract class GlueBase implements IGlue {
    // Unique id of the glue type
    protected final String typeId;

    /**
     * Owner of glue, can be null, if glue not attached
     */
    private ICanvasObject object;

    protected GlueBase(String typeId) {
        this.typeId = typeId;
    }

    /**
     * The reader is not read here; subclasses restore their own state from it.
     */
    protected GlueBase(StorageReader reader, String typeId) throws StorageException {
        this.typeId = typeId;
    }

    public final String getTypeID() {
        return typeId;
    }

    public ICanvasObject getOwner() {
        return object;
    }

    public void attach(ICanvasObject object) {
        this.object = object;
    }

    public void detach() {
        object = null;
    }

    /**
     * Check if this IGlue is movable
     *
     * @return is movable
     */
    public boolean isMovable() {
        // Movability depends only on the runtime type: true only for subclasses that also
        // implement IMovableGlue.
        return this instanceof IMovableGlue;
    }

    public Vector2D transferMovement(int index, Vector2D movement) {
        throw new IllegalArgumentException("Where is no parents for empty glue");
    }

    /**
     * Set parent of glue
     *
     * @param index  number of parent to change
     * @param parent new parent value
     * @throws rus.sketchpad.model.SubstituteException
     *          if cannot change parent
     */
    public void setParent(int index, ICanvasObject parent) throws SubstituteException {
        throw new SubstituteException("Index out of bounds:" + index + " but 0 available");
    }

    /**
     * Replaces the parent oldParent by newParent; false when oldParent is not a parent. Without
     * parents there is nothing to replace.
     */
    public boolean substitute(ICanvasObject oldParent, ICanvasObject newParent) throws SubstituteException {
        return false;
    }

    public void setParent(int index, Object parent) throws SubstituteException {
        setParent(index, (ICanvasObject) parent);
    }

    public void save(StorageWriter writer) throws StorageException {
    }

    /**
     * While detached there is no owner, so invalidation does nothing.
     */
    protected void invalidateOwner() {
        if (object != null) {
            object.invalidate();
        }
    }

    protected void invalidateWith(Object invalidator) {
        if (object != null) {
            object.invalidate(invalidator);
        }
    }

    public IAnalytics analytics() {
        throw new UnsupportedOperationException("Analytics not implemented yet for " + this);
    }

    /**
     * Object.clone makes a shallow copy, so the clone shares the same owner reference. A
     * CloneNotSupportedException surfaces as an Error, so callers need no checked handler.
     */
    public IGlue clone() {
        try {
            return (IGlue) super.clone();
        }
        catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }
}
