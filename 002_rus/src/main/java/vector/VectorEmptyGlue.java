/*
 * Gives a vector object a glue with no parents, so the vector stands on its own. Validation does
 * nothing, the vector depends on nothing, its parents always count as valid, and substitution
 * never succeeds. Any request that names a parent index throws. Moving the vector shifts the
 * owning VectorObject's origin and reports the whole movement as applied.
 */
package vector;

import java.util.Collections;
import java.util.List;

import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IMovableGlue;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import sheet.GlueBase;

public class VectorEmptyGlue extends GlueBase implements IMovableGlue {
    public VectorEmptyGlue() {
        super(VectorFactory.EMPTY_GLUE_TYPE_ID);
    }

    public VectorEmptyGlue(StorageReader storageReader) throws StorageException {
        super(storageReader, VectorFactory.EMPTY_GLUE_TYPE_ID);
    }

    public List getParents() {
        return Collections.EMPTY_LIST;
    }

    public Class getParentType(int index) {
        throw new IllegalArgumentException("There is no parents here");
    }

    public void validate() {
    }

    public boolean isDepends(ICanvasObject otherObject) {
        return false;
    }

    public boolean isParentsValid() {
        return true;
    }

    public Vector2D transferMovement(int childIndex, Vector2D movement) {
        throw new IllegalArgumentException("There is no parents here");
    }

    public boolean substitute(ICanvasObject oldParent, ICanvasObject newParent) throws SubstituteException {
        return false;
    }

    /**
     * Assumes the owner is a VectorObject. Only the origin is translated and the vector part stays
     * as it is, so an origin of (1,2) moved by (3,0) becomes (4,2).
     */
    public Vector2D move(Vector2D movementVector) {
        Vector2D origin = ((VectorObject) getOwner()).getOrigin();
        ((VectorObject) getOwner()).setOrigin(origin.translate(movementVector));
        return movementVector;
    }
}
