/*
 * Defines a rotation by a fixed angle about a live point object, which is the glue's only parent.
 * validate reads the point's current position, sets the owner's matrix to that rotation, and
 * writes a caption with the point's uid and the angle in whole degrees. The centerPoint field
 * mirrors parent 0 and is refreshed by substitute and setParent. Angle, measure unit and center
 * are saved and restored, with the measure unit falling back to radians when absent.
 */
package geom.transformation;

import java.awt.geom.AffineTransform;

import rus.sketchpad.model.AngleMU;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IComponentObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import sheet.ParentedGlue;

public class RotationFixedGlue extends ParentedGlue implements RotationGlue {

    private double angle;
    private IPointObject centerPoint;
    private AngleMU measureUnit = AngleMU.RADIAN;

    public RotationFixedGlue(double angle, IPointObject centerPoint) {
        super("transformation-glue:rotation-fixed");
        this.angle = angle;
        this.centerPoint = centerPoint;
        addParent(centerPoint);
    }

    public RotationFixedGlue(StorageReader reader) throws StorageException {
        super(reader, "transformation-glue:rotation-fixed");
        this.angle = reader.getChild("angle").getDouble();
        // A file without measure-unit gets RADIAN, the same value the field starts with.
        this.measureUnit = (AngleMU) reader.getChild("measure-unit").getObjectOr(AngleMU.RADIAN);
        this.centerPoint = (IPointObject) reader.getChild("center").getObject();
        addParent(centerPoint);
    }

    @Override
    public Class getParentType(int index) {
        if (index < 1) {
            return IPointObject.class;
        } else {
            throw new IllegalArgumentException("index should be < 1, but got " + index);
        }
    }

    @Override
    public void validate() {
        AffineTransformationObject transformOb = (AffineTransformationObject) getOwner();
        // A NaN or infinite angle marks the owner invalid and leaves the matrix and caption as
        // they were.
        if (Double.isNaN(angle) || Double.isInfinite(angle)) {
            transformOb.markInvalid();
            return;
        }
        AffineTransform transform = transformOb.getTransformImpl();
        Vector2D vec0 = centerPoint.getVector();
        // setToRotation replaces the whole matrix with a rotation by angle radians about the
        // center, so no setToIdentity is needed. For center (1, 0) and angle π/2, the point (2, 0)
        // goes to (1, 1).
        transform.setToRotation(angle, vec0.x, vec0.y);

        final String ref_id = "\\" + centerPoint.getUid();
        final String text;
        // The angle is converted to degrees and rounded to a whole number: π/3 shows as 60, and
        // 0.01 radians as 1.
        text = String.format("$R_{\\ref{%s}}^{%2$.0f}$", ref_id, Math.toDegrees(angle));
        transformOb.setText(String.format("<html><body><formula tex=\"%s\"></formula></body></html>", text));
    }

    @Override
    public boolean isDepends(ICanvasObject target) {
        return centerPoint == target ||
                centerPoint.doesDependOn(target);
    }

    @Override
    public boolean isParentsValid() {
        return centerPoint.isValid();
    }

    @Override
    public Vector2D transferMovement(int index, Vector2D movement) {
        return Vector2D.ZERO;
    }

    @Override
    public boolean substitute(ICanvasObject what, ICanvasObject with) throws SubstituteException {
        // No further work is done when replaceParent reports no replacement. Otherwise the cached
        // center is re-read, so the next validate rotates about the new point.
        if (!replaceParent(what, with)) {
            return false;
        }

        centerPoint = (IPointObject) getMutableParents().get(0);

        ((AffineTransformationObject) getOwner()).parentReplaced(what, with);
        return true;
    }

    @Override
    public void setParent(int index, ICanvasObject newParent) throws SubstituteException {
        // Captured before replaceParentAt so that parentReplaced receives the outgoing parent.
        final ICanvasObject prev = (ICanvasObject) getMutableParents().get(index);
        replaceParentAt(index, newParent);
        centerPoint = (IPointObject) getMutableParents().get(0);
        ((AffineTransformationObject) getOwner()).parentReplaced(prev, newParent);
    }

    @Override
    public Vector2D move(Vector2D movement) {
        ((IComponentObject) getOwner()).shiftLocation(movement);
        return movement;
    }

    //region SPECIFIC
    public double getAngle() {
        return angle;
    }

    public void setAngle(double angle) {
        this.angle = angle;
        invalidateOwner();
    }

    public IPointObject getCenterPoint() {
        return centerPoint;
    }

    public void setCenterPoint(IPointObject point) {
        // Routes through setParent to keep the parent list, the field and the owner in step.
        setParent(0, point);
    }

    public AngleMU getMeasureUnit() {
        return measureUnit;
    }

    public void setMeasureUnit(AngleMU measureUnit) {
        this.measureUnit = measureUnit;
        // A change of unit invalidates the owner like any other setting.
        invalidateOwner();
    }

    @Override
    public void save(StorageWriter writer) throws StorageException {
        super.save(writer);
        writer.createChild("angle").putDouble(angle);
        writer.createChild("measure-unit").put(measureUnit);
        writer.createChild("center").put(centerPoint);
    }
    //endregion
}
