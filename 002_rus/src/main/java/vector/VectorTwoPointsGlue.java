/*
 * Derives a vector from two point parents: the origin is the first point's position, and the
 * vector is the second point's position minus the first's. validate writes both to the owning
 * VectorObject, or marks it invalid when labs() of the difference is 0. firstPoint and secondPoint
 * mirror entries 0 and 1 of the parent list and are reread after each replacement. Movement passes
 * to the parents unchanged, so dragging the vector drags both points. A substitution that would
 * make both parents the same point is refused.
 */
package vector;

import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import sheet.ParentedGlue;

public class VectorTwoPointsGlue extends ParentedGlue {
    protected IPointObject firstPoint;
    protected IPointObject secondPoint;

    /**
     * Order matters: p1 becomes the origin and p2 the tip.
     */
    public VectorTwoPointsGlue(IPointObject p1, IPointObject p2) {
        super(VectorFactory.TWO_POINTS_GLUE_TYPE_ID);

        firstPoint = p1;
        secondPoint = p2;
        addParent(firstPoint);
        addParent(secondPoint);
    }

    public VectorTwoPointsGlue(StorageReader in) throws StorageException {
        super(in, VectorFactory.TWO_POINTS_GLUE_TYPE_ID);
        firstPoint = (IPointObject) in.getChild("first-point").getObject();
        secondPoint = (IPointObject) in.getChild("second-point").getObject();
        addParent(firstPoint);
        addParent(secondPoint);
    }

    public Class getParentType(int index) {
        if(index<2) return IPointObject.class;
        throw new IllegalArgumentException("Index should be < 2 but got "+index);
    }

    public void validate() {
        VectorObject vobj = (VectorObject) getOwner();
        Vector2D origin = firstPoint.getVector();
        // Example: points (1,1) and (4,3) give origin (1,1) and vector (3,2).
        Vector2D vector = secondPoint.getVector().diff( origin );
        if(vector.labs()==0) {
            // When the points coincide, the owner is marked invalid and its previous origin and
            // vector are kept.
            vobj.markInvalid();
            return;
        }
        vobj.setOrigin(origin);
        vobj.setVector(vector);
    }

    public boolean isDepends(ICanvasObject otherObject) {
        if(firstPoint==otherObject || secondPoint==otherObject) return true;
        return firstPoint.doesDependOn(otherObject)||secondPoint.doesDependOn(otherObject);
    }

    public boolean isParentsValid() {
        return firstPoint.isValid() && secondPoint.isValid();
    }

    public Vector2D transferMovement(int childIndex, Vector2D movement) {
        // Each point receives the full movement of the vector.
        return movement;
    }

    public boolean substitute(ICanvasObject oldParent, ICanvasObject newParent) throws SubstituteException {
        if(
            (oldParent==firstPoint && newParent==secondPoint) ||
            (oldParent==secondPoint && newParent==firstPoint)
           ) {
            // Replacing one point with the other would leave both parents the same point.
            throw new SubstituteException(ResourceManager.getString("error.substitute.line-same-points"));
        }
        if(!replaceParent(oldParent, newParent)) return false;
        // The cached points are refreshed from the list after replacement.
        firstPoint = (IPointObject) getMutableParents().get(0);
        secondPoint = (IPointObject) getMutableParents().get(1);
        ((VectorObject) getOwner()).parentReplaced(oldParent,newParent);
        return true;
    }

    public void setParent(int index, ICanvasObject newParent) throws SubstituteException {
        // Captured before replacement so that the owner can be told which parent left.
        ICanvasObject oldParent = (ICanvasObject) getMutableParents().get(index);
        super.replaceParentAt(index, newParent);
        this.firstPoint = (IPointObject) getMutableParents().get(0);
        this.secondPoint = (IPointObject) getMutableParents().get(1);
        ((VectorObject) getOwner()).parentReplaced(oldParent,newParent);
    }

    public void save(StorageWriter out) throws StorageException {
        super.save(out);
        out.createChild("first-point").put(firstPoint);
        // Only the two points are saved; the storage constructor adds them back as parents.
        out.createChild("second-point").put(secondPoint);
    }
}
