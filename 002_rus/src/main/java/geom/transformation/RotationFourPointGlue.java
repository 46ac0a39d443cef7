/*
 * Builds a rotation whose angle and center all come from point objects. The angle is measured at
 * an angle vertex between a first and a second point, and the turn happens about a separate
 * rotation-center point. The parent list holds first, vertex, second and rotation center at
 * indices 0 to 3. Note that the constructor takes the vertex as its third argument but stores it
 * at index 1. substitute and setParent change the list and then realign the fields, while validate
 * reads the fields to rebuild the owner's transform and label.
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
 * Rotation by four points glue.
 * Takes the following parents:
 * First point - first point of angle (phi0).
 * Angle center - center of angle (phi0).
 * Second point - second point of angle (phi0).
 * Rotation center - center of rotation (C).
 */
public class RotationFourPointGlue extends ParentedGlue implements RotationGlue {

    /**
     * Vertex of the defining angle, at parent index 1. It is not the point the rotation turns
     * about, which is rotationCenter at index 3.
     */
    private IPointObject centerPoint;
    private IPointObject firstPoint;
    private IPointObject secondPoint;
    private IPointObject rotationCenter;

    /**
     * Creating a RotationFourPointGlue.
     * @param first first point of the rotation angle
     * @param second another point to determine rotation angle
     * @param center center of an angle
     * @param rotationCenter point around which rotation will be done
     */
    public RotationFourPointGlue(IPointObject first, IPointObject second, IPointObject center, IPointObject rotationCenter) {
        super("transformation-glue:rotation-4-points", false);
        this.firstPoint = first;
        this.centerPoint = center;
        this.secondPoint = second;
        this.rotationCenter = rotationCenter;

        // The parents are added in index order: first 0, vertex 1, second 2, rotation center 3.
        addParent(first);
        addParent(center);
        addParent(second);
        addParent(rotationCenter);
    }

    @Override
    public Class getParentType(int index) {
        if(index < 4) {
            return IPointObject.class;
        } else {
            throw new IllegalArgumentException("Index should be < 4 but got " + index);
        }
    }

    @Override
    public void validate() {
        TransformationComponent comp = (TransformationComponent)getOwner();

        Vector2D firstVector = firstPoint.getVector();
        Vector2D centerVector = centerPoint.getVector();
        Vector2D secondVector = secondPoint.getVector();
        Vector2D rotationCenterVector = rotationCenter.getVector();

        // The two arms of the angle are taken from the vertex to each outer point.
        Vector2D v1 = firstVector.diff(centerVector);
        Vector2D v2 = secondVector.diff(centerVector);

        // The angle is the phi of the second arm minus the phi of the first arm. Swapping the
        // first and second points therefore reverses the direction.
        double rotateAngle = v2.phi() - v1.phi();

        // A rotation by π/2 about (1, 0) sends (2, 0) to (1, 1), since AffineTransform turns the
        // +x axis toward +y for a positive angle.
        comp.getTransformImpl().setToRotation(rotateAngle, rotationCenterVector.x, rotationCenterVector.y);
        final String firstPointRef = "\\" + firstPoint.getUid();
        final String centerPointRef = "\\" + centerPoint.getUid();
        final String secondPointRef = "\\" + secondPoint.getUid();
        final String rotationCenterRef = "\\" + rotationCenter.getUid();

        // In the label, the rotation center is the subscript and the three angle points are the
        // superscript, in the order first, vertex, second.
        final String tex = String.format("$R_{\\ref{%s}}^{\\ref{%s}\\ref{%s}\\ref{%s}}$",
                rotationCenterRef, firstPointRef, centerPointRef, secondPointRef);
        comp.setText("<html><body>" +
                "<formula tex=\"" + tex + "\"></formula>" +
                "</body></html>");
    }

    @Override
    public boolean isDepends(ICanvasObject parent) {
        // A parent counts when it is one of the four points, or when any of them depends on it.
        return centerPoint == parent ||
                (centerPoint != null && centerPoint.doesDependOn(parent)) ||
                firstPoint == parent ||
                (firstPoint != null && firstPoint.doesDependOn(parent)) ||
                secondPoint == parent ||
                (secondPoint != null && secondPoint.doesDependOn(parent)) ||
                rotationCenter == parent ||
                (rotationCenter != null && rotationCenter.doesDependOn(parent));
    }

    @Override
    public boolean isParentsValid() {
        return centerPoint != null && firstPoint != null && secondPoint != null &&
                rotationCenter != null &&
                centerPoint.isValid() && firstPoint.isValid() && secondPoint.isValid() && rotationCenter.isValid();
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
        // the same object newO. Such a substitution is refused, because the angle would have no
        // arms.
        if((firstPoint == oldO && centerPoint == newO && secondPoint == newO) ||
                (firstPoint == oldO && centerPoint == oldO && secondPoint == newO) ||
                (firstPoint == oldO && centerPoint == newO && secondPoint == oldO) ||
                (firstPoint == newO && centerPoint == oldO && secondPoint == newO) ||
                (firstPoint == newO && centerPoint == newO && secondPoint == oldO) ||
                (firstPoint == newO && centerPoint == oldO && secondPoint == oldO)) {
            throw new SubstituteException(ResourceManager.getString("error.substitute.angle-same-points"));
        }
        // Checked only after the guard above, so a refused combination throws even when
        // replaceParent would have succeeded.
        if (!replaceParent(oldO, newO)) {
            return false;
        }
        try {
            // All four fields are re-read, because oldO may have held several slots. A non-point
            // in any slot is wrapped into SubstituteException.
            firstPoint = (IPointObject) getMutableParents().get(0);
            centerPoint = (IPointObject) getMutableParents().get(1);
            secondPoint = (IPointObject) getMutableParents().get(2);
            rotationCenter = (IPointObject) getMutableParents().get(3);

            ((AffineTransformationObject) getOwner()).parentReplaced(oldO, newO);
            return true;
        } catch (ClassCastException e) {
            throw new SubstituteException((ICanvasObject) this, oldO, newO, e);
        }
    }

    @Override
    public void setParent(int index, ICanvasObject newO) throws SubstituteException {
        // The displaced parent is returned here and later passed to the owner together with the
        // new one.
        ICanvasObject previousParent = super.replaceParentAt(index, newO);
        switch (index) {
            case 0: firstPoint = (IPointObject)newO; break;
            case 1: centerPoint = (IPointObject)newO; break;
            case 2: secondPoint = (IPointObject)newO; break;
            case 3: rotationCenter = (IPointObject)newO; break;
            // Only indices 0 to 3 exist.
            default: throw new IllegalArgumentException("Illegal index:" + index);
        }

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
        // The keys must match the reading constructor. The vertex is stored under center-point and
        // the turning point under rotation-center.
        w.createChild("first-point").put(firstPoint);
        w.createChild("center-point").put(centerPoint);
        w.createChild("second-point").put(secondPoint);
        w.createChild("rotation-center").put(rotationCenter);
    }

    public RotationFourPointGlue(StorageReader r) throws StorageException {
        super(r, "transformation-glue:rotation-4-points", false);
        firstPoint = (IPointObject)(r.getChild("first-point").getObject());
        centerPoint = (IPointObject)(r.getChild("center-point").getObject());
        secondPoint = (IPointObject)(r.getChild("second-point").getObject());

        rotationCenter = (IPointObject)r.getChild("rotation-center").getObject();
        // The parents are re-added in the constructor's index order, so the setters' fixed indices
        // still apply.
        addParent(firstPoint);
        addParent(centerPoint);
        addParent(secondPoint);

        addParent(rotationCenter);
    }

    public IPointObject getAngleCenterPoint() {
        return centerPoint;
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

    /**
     * This returns the turning point at index 3. The angle vertex comes from getAngleCenterPoint
     * instead.
     */
    public IPointObject getCenterPoint() {return rotationCenter;}

    public void setCenterPoint(IPointObject rotationCenter) {
        setParent(3, rotationCenter);
    }

    @Override
    public void setParent(int i, Object value) throws SubstituteException {
        setParent(i, (ICanvasObject) value);
    }
}
