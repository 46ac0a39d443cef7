/*
 * Builds a rotation whose angle comes from three point objects (first point, angle vertex, second
 * point) and whose center is a fixed Vector2D. The three points are parents at indices 0 to 2, and
 * the center is a plain field outside the parent list. substitute and setParent change the list
 * and then re-read all three point fields, then tell the owner which parent changed. validate
 * reads the fields and writes the rotation and a formula label into the owner.
 */
package geom.transformation;

import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IComponentObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import sheet.ParentedGlue;

/**
 * Rotation by three points glue.
 * Takes the following parents:
 * First point - first point of angle (phi0).
 * Angle center - center of angle (phi0).
 * Second point - second point of angle (phi0).
 * The center of rotation (C) is a fixed vector.
 */
public class RotationThreePointGlue extends ParentedGlue implements RotationGlue {

    private IPointObject angleCenterPoint;
    private IPointObject firstPoint;
    private IPointObject secondPoint;
    /**
     * This is not a parent, so isDepends, substitute and setParent never touch it. Only
     * setRotationCenter and the reading constructor change it.
     */
    private Vector2D rotationCenter;

    /**
     * Creating a RotationThreePointGlue.
     * @param first first point of the rotation angle
     * @param second another point to determine rotation angle
     * @param angleCenter center of an angle
     * @param rotationCenter point around which rotation will be done
     */
    public RotationThreePointGlue(IPointObject first, IPointObject second, IPointObject angleCenter, Vector2D rotationCenter) {
        super("transformation-glue:rotation-3-points");
        this.firstPoint = first;
        this.angleCenterPoint = angleCenter;
        this.secondPoint = second;
        this.rotationCenter = rotationCenter;

        // The parent order is first 0, vertex 1, second 2, although the constructor takes the
        // vertex as its third argument.
        addParent(first);
        addParent(angleCenter);
        addParent(second);
    }

    @Override
    public Class getParentType(int index) {
        // Only the three angle points are parents.
        if(index < 3) {
            return IPointObject.class;
        } else {
            throw new IllegalArgumentException("Index should be < 4 but got " + index);
        }
    }

    @Override
    public void validate() {
        TransformationComponent comp = (TransformationComponent)getOwner();

        Vector2D firstVector = firstPoint.getVector();
        Vector2D centerVector = angleCenterPoint.getVector();
        Vector2D secondVector = secondPoint.getVector();

        // The arms run from the vertex to each outer point. The rotation angle is the phi of the
        // second arm minus the phi of the first arm.
        Vector2D v1 = firstVector.diff(centerVector);
        Vector2D v2 = secondVector.diff(centerVector);

        double rotateAngle = v2.phi() - v1.phi();

        // The turn is about the stored coordinates. A rotation by π/2 about (1, 0) sends (2, 0) to
        // (1, 1).
        comp.getTransformImpl().setToRotation(rotateAngle, rotationCenter.x, rotationCenter.y);
        final String firstPointRef = "\\" + firstPoint.getUid();
        final String centerPointRef = "\\" + angleCenterPoint.getUid();
        final String secondPointRef = "\\" + secondPoint.getUid();

        // The label prints the fixed center with one decimal, for example (1.0; 0.0), followed by
        // the three point references in the order first, vertex, second.
        final String tex = String.format("$R_{\\left(%.1f; %.1f\\right)}^{\\ref{%s}\\ref{%s}\\ref{%s}}$",
                rotationCenter.x, rotationCenter.y, firstPointRef, centerPointRef, secondPointRef);
        comp.setText("<html><body>" +
                "<formula tex=\"" + tex + "\"></formula>" +
                "</body></html>");
    }

    @Override
    public boolean isDepends(ICanvasObject parent) {
        // A parent counts when it is one of the three points, or when any of them depends on it.
        // The fixed center is not an object and is not considered.
        return angleCenterPoint == parent ||
                angleCenterPoint.doesDependOn(parent) ||
                firstPoint == parent ||
                firstPoint.doesDependOn(parent) ||
                secondPoint == parent ||
                secondPoint.doesDependOn(parent);
    }

    @Override
    public boolean isParentsValid() {
        return angleCenterPoint.isValid() && firstPoint.isValid() && secondPoint.isValid();
    }

    @Override
    public Vector2D transferMovement(int index, Vector2D delta) {
        switch (index) {
            case 0: return Vector2D.ZERO;
        }
        return Vector2D.ZERO;
    }

    @Override
    public boolean substitute(ICanvasObject oldO, ICanvasObject newO) throws SubstituteException {
        // Each listed combination would leave the first point, the vertex and the second point as
        // the same object newO, and is refused with a SubstituteException.
        if((firstPoint == oldO && angleCenterPoint == newO && secondPoint == newO) ||
                (firstPoint == oldO && angleCenterPoint == oldO && secondPoint == newO) ||
                (firstPoint == oldO && angleCenterPoint == newO && secondPoint == oldO) ||
                (firstPoint == newO && angleCenterPoint == oldO && secondPoint == newO) ||
                (firstPoint == newO && angleCenterPoint == oldO && secondPoint == oldO)) {
            throw new SubstituteException(ResourceManager.getString("error.substitute.angle-same-points"));
        }
        if (!replaceParent(oldO, newO)) {
            return false;
        }
        try {
            // All three fields are re-read from the list, because oldO may have filled more than
            // one slot. A non-point is wrapped into SubstituteException.
            firstPoint = (IPointObject) getMutableParents().get(0);
            angleCenterPoint = (IPointObject) getMutableParents().get(1);
            secondPoint = (IPointObject) getMutableParents().get(2);

            ((AffineTransformationObject) getOwner()).parentReplaced(oldO, newO);
            return true;
        } catch (ClassCastException e) {
            throw new SubstituteException((ICanvasObject) this, oldO, newO, e);
        }
    }

    @Override
    public void setParent(int index, ICanvasObject newO) throws SubstituteException {
        // The old parent is read before it is replaced, because the owner needs both the old and
        // the new object.
        ICanvasObject previousParent = (ICanvasObject) getMutableParents().get(index);
        super.replaceParentAt(index,newO);
        // Every slot is re-read instead of only index, keeping all three fields aligned with the
        // list.
        firstPoint = (IPointObject)getMutableParents().get(0);
        angleCenterPoint = (IPointObject)getMutableParents().get(1);
        secondPoint = (IPointObject)getMutableParents().get(2);

        ((AffineTransformationObject)getOwner()).parentReplaced(previousParent, newO);
    }

    @Override
    public Vector2D move(Vector2D dv) {
        ((IComponentObject)getOwner()).shiftLocation(dv);
        return dv;
    }

    @Override
    public void save(StorageWriter w) throws StorageException {
        super.save(w);
        w.createChild("first-point").put(firstPoint);
        w.createChild("center-point").put(angleCenterPoint);
        w.createChild("second-point").put(secondPoint);
        // The fixed center is written as an object and read back by casting getObject to Vector2D.
        w.createChild("rotation-center").put(rotationCenter);
    }

    public RotationThreePointGlue(StorageReader r) throws StorageException {
        super(r, "transformation-glue:rotation-3-points");
        firstPoint = (IPointObject)(r.getChild("first-point").getObject());
        angleCenterPoint = (IPointObject)(r.getChild("center-point").getObject());
        secondPoint = (IPointObject)(r.getChild("second-point").getObject());

        rotationCenter = (Vector2D)r.getChild("rotation-center").getObject();
        // Only the three points become parents again. The center stays a plain field.
        addParent(firstPoint);
        addParent(angleCenterPoint);
        addParent(secondPoint);
    }

    public IPointObject getAngleCenterPoint() {
        return angleCenterPoint;
    }

    public void setAngleCenterPoint(IPointObject angleCenterPoint) {
        setParent(1, angleCenterPoint);
    }

    public IPointObject getFirstPoint() {
        return firstPoint;
    }

    public void setFirstPoint(IPointObject firstPoint) {
        setParent(0, firstPoint);
    }

    public IPointObject getSecondPoint() {
        return secondPoint;
    }

    public void setSecondPoint(IPointObject secondPoint) {
        setParent(2, secondPoint);
    }

    public Vector2D getRotationCenter() {return rotationCenter;}

    public void setRotationCenter(Vector2D rotationCenter) {
        this.rotationCenter = rotationCenter;
        // The center is not a parent, so the owner is invalidated directly to get the new center
        // into the transform.
        invalidateOwner();
    }

    @Override
    public void setParent(int i, Object value) throws SubstituteException {
        setParent(i,(ICanvasObject) value);
    }
}
