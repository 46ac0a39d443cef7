/*
 * Glue for a component that has no parent objects. Its move shifts the owning component by the
 * full requested vector. Every call that takes a parent index throws. validate is empty, parent
 * checks report valid and no dependency, and substitution reports no change.
 */
package rus.sketchpad.model.impl.decorative.components;

import java.util.Collections;
import java.util.List;

import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IComponentObject;
import rus.sketchpad.model.IMovableGlue;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import sheet.GlueBase;

@BundleKey(key = "/rus/sketchpad/model/impl/decorative/components/EmptyComponentGlue.xml")
public class EmptyComponentGlue extends GlueBase implements IMovableGlue {

    public EmptyComponentGlue() {
        super("component-glue:empty");
    }

    public EmptyComponentGlue(StorageReader storage) throws StorageException {
        super(storage, "component-glue:empty");
    }

    public void validate() {
    }

    public boolean isParentsValid() {
        return true;
    }

    /**
     * The owner must implement IComponentObject or the cast fails. The vector is returned
     * unchanged, so this glue never limits a move.
     */
    public Vector2D move(Vector2D move) {
        ((IComponentObject)getOwner()).shiftLocation(move);
        return move;
    }

    public List getParents() {
        return Collections.EMPTY_LIST;
    }

    /**
     * getParents is empty, so no index is valid here and any index throws.
     */
    public Class getParentType(int i) {
        throw new IllegalArgumentException("Where is no parents for empty glue");
    }

    public boolean isDepends(ICanvasObject parent) {
        return false;
    }

    /**
     * This throws for the same reason as getParentType: there is no parent that could pass
     * movement on.
     */
    public Vector2D transferMovement(int parentIndex, Vector2D parentMove) {
        throw new IllegalArgumentException("Where is no parents for empty glue");
    }

    /**
     * With no parents there is nothing to replace, so this always reports that nothing was
     * substituted.
     */
    public boolean substitute(ICanvasObject oldObject, ICanvasObject newObject) throws SubstituteException {
        return false;
    }
}
