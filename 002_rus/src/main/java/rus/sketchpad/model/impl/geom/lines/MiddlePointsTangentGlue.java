/*
 * Makes an owning LineObject the perpendicular bisector of two points: validate sets the owner's
 * origin to their midpoint and its tangent to their difference turned a quarter turn. Both parents
 * are points, at indices 0 and 1, and firstPoint and secondPoint are refreshed from the parents
 * list after every replacement. No movement is passed on to either point.
 */
package rus.sketchpad.model.impl.geom.lines;

import rus.sketchpad.model.IAnalytics;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.helpers.GeometryHelper;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import sheet.ParentedGlue;

public class MiddlePointsTangentGlue extends ParentedGlue {
    IPointObject firstPoint, secondPoint;

    public MiddlePointsTangentGlue(IPointObject firstPoint, IPointObject secondPoint) {
        super("line-glue:middle-points-tangent");
        this.firstPoint = firstPoint;
        this.secondPoint = secondPoint;
        addParent(firstPoint);
        addParent(secondPoint);
    }

    public MiddlePointsTangentGlue(StorageReader reader) throws StorageException {
        super(reader, "line-glue:middle-points-tangent");
        firstPoint = (IPointObject) reader.getChild("first-point").getObject();
        secondPoint = (IPointObject) reader.getChild("second-point").getObject();
        addParent(firstPoint);
        addParent(secondPoint);
    }

    public Class getParentType(int i) {
        if (i==0 || i==1)
            return IPointObject.class;
        else
            throw new IllegalArgumentException("Index may be 0,1 but got " +i);
    }

    public void validate() {
        LineObject owner = (LineObject) getOwner();
        Vector2D a = firstPoint.getVector(), b = secondPoint.getVector();
        Vector2D middle = new Vector2D((a.x+b.x) / 2.0D, (a.y+b.y) / 2.0D);
        // The tangent is b - a = (dx, dy) rotated to (-dy, dx). For example, a = (0,0) and b =
        // (2,0) give middle (1,0) and tangent (0,2), which is the vertical line x = 1.
        Vector2D tangent = new Vector2D(a.y - b.y, b.x - a.x);
        // Coincident or nearly coincident points give a near-zero tangent, and the line is marked
        // invalid because no bisector direction exists.
        if (GeometryHelper.isNearZero(tangent.abs2()))
            owner.markInvalid();
        else {
            owner.setOrigin(middle);
            owner.setTangent(tangent);
        }

    }

    public boolean isDepends(ICanvasObject object) {
        return object == firstPoint|| object == secondPoint ||
                firstPoint.doesDependOn(object) || secondPoint.doesDependOn(object);
    }

    public boolean isParentsValid() {
        return firstPoint.isValid() && secondPoint.isValid();
    }

    /**
     * Every index gets Vector2D.ZERO, so neither defining point receives movement from this line.
     */
    public Vector2D transferMovement(int i, Vector2D vector) {
        return Vector2D.ZERO;
    }

    public boolean substitute(ICanvasObject from, ICanvasObject to) throws SubstituteException {
        if (!replaceParent(from, to))
            return false;
        firstPoint = (IPointObject) getMutableParents().get(0);
        secondPoint = (IPointObject) getMutableParents().get(1);
        ((LineObject) getOwner()).parentReplaced(from, to);
        return true;
    }

    public void setParent(int n, ICanvasObject object) throws SubstituteException {
        // The displaced parent is captured before replaceParentAt so the owner can be told which
        // object was swapped for which.
        ICanvasObject oldObj = (ICanvasObject) getMutableParents().get(n);
        super.replaceParentAt(n, object);
        firstPoint = (IPointObject) getMutableParents().get(0);
        secondPoint = (IPointObject) getMutableParents().get(1);
        ((LineObject) getOwner()).parentReplaced(oldObj, object);
    }

    public void save(StorageWriter writer) throws StorageException {
        super.save(writer);
        writer.createChild("first-point").put(firstPoint);
        writer.createChild("second-point").put(secondPoint);
    }

    public IAnalytics analytics() {
        return new MidpointPerpendicularNode(this, 2);
    }
}
