/*
 * Glue with no parents that passes no movement on: its parent list is empty, it depends on
 * nothing, validation does nothing and substitution returns false. Moving it instead shifts the
 * owning component's location by the requested offset. It is saved and loaded under the empty-glue
 * type id.
 */
package geom.transformation;

import java.util.Collections;
import java.util.List;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IComponentObject;
import rus.sketchpad.model.IMovableGlue;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import sheet.GlueBase;

public class EmptyGlue extends GlueBase implements IMovableGlue {

    public EmptyGlue() {
        super(TransformationFactory.EMPTY_GLUE_TYPE_ID);
    }

    public EmptyGlue(StorageReader reader) throws StorageException {
        super(reader, TransformationFactory.EMPTY_GLUE_TYPE_ID);
    }

    public Class getParentType(int index) {
        // Every index throws, since the parent list is always empty.
        throw new IllegalArgumentException("There is no parents, but got " + index);
    }

    public void validate() {
        // Do nothing.
    }

    public boolean isDepends(ICanvasObject object) {
        return false;
    }

    public boolean isParentsValid() {
        return true;
    }

    public List getParents() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public Vector2D transferMovement(int sourceIndex, Vector2D requestedMovement) {
        return Vector2D.ZERO;
    }

    public boolean substitute(ICanvasObject oldObject, ICanvasObject newObject) throws SubstituteException {
        return false;
    }

    /**
     * The owner must be an IComponentObject or the cast throws; the full offset is applied and
     * then returned unchanged.
     */
    public Vector2D move(Vector2D dv) {
        ((IComponentObject) getOwner()).shiftLocation(dv);
        return dv;
    }

    @Override
    public void save(StorageWriter storageWriter) throws StorageException {
        super.save(storageWriter);
    }
}
