/*
 * Declares the tie between an owning canvas object and its indexed parents that governs whether
 * and how the owner moves; it can be cloned and stored.
 */
package rus.sketchpad.model;

import java.util.List;

import rus.sketchpad.storage.Storable;

public interface IGlue extends Cloneable, IDependentObject, Storable {

    public void attach(ICanvasObject owner);

    public ICanvasObject getOwner();

    public List getParents();

    public Class getParentType(int index);

    public boolean isMovable();

    public void validate();

    public boolean isDepends(ICanvasObject anObj);

    public boolean isParentsValid();

    /**
     * Takes the displacement of the parent at parentIndex and returns a displacement for the
     * owner.
     */
    public Vector2D transferMovement(int parentIndex, Vector2D displacement);

    public void setParent(int parentIndex, ICanvasObject parent) throws SubstituteException;

    public void detach();

    public IAnalytics analytics();

}
