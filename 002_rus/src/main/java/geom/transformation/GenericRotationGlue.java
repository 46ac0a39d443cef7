/*
 * Holds a rotation by a fixed angle about a fixed center given as plain numbers, with no parent
 * objects on the canvas. Only validate touches the owner: it writes the rotation into the owner's
 * transform and a formula label. The setters store a value and call invalidateOwner, so the change
 * reaches the owner at the next validation. save and the StorageReader constructor use the same
 * child keys.
 */
package geom.transformation;

import rus.sketchpad.model.AngleMU;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IComponentObject;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import sheet.ParentedGlue;

/**
 * A rotate transformation, which uses a point and an angle
 * to carry out the rotation.
 */
public class GenericRotationGlue extends ParentedGlue implements RotationGlue {

    /**
     * Angle in radians. validate passes it to setToRotation unchanged and converts it to degrees
     * only for the label.
     */
    private double angle;

    private AngleMU measureUnit = AngleMU.RADIAN;
    private double centerX;
    private double centerY;

    public GenericRotationGlue(double x, double y, double angle) {
        super("transformation-glue:generic-rotation");
        this.centerX = x;
        this.centerY = y;
        this.angle = angle;
    }

    @Override
    public Class getParentType(int index) {
        // Neither constructor registers a parent, so every index is rejected.
        throw new IllegalArgumentException("GenericRotationGlue has no parents!");
    }

    @Override
    public void validate() {
        TransformationComponent comp = (TransformationComponent)getOwner();

        comp.getTransformImpl().setToRotation(angle, centerX, centerY);
        // The label shows the center with one decimal and the angle in whole degrees, taken
        // through the third format argument. For center (3, -1.5) and angle π/2 the subscript
        // reads (3.0; -1.5) and the superscript reads 90.
        final String tex = String.format("$R_{\\left(%.1f; %.1f\\right)}^{%3$.0f}$", centerX, centerY, Math.toDegrees(angle));
        comp.setText("<html><body>" +
                "<formula tex=\"" + tex + "\"></formula>" +
                "</body></html>");
    }

    @Override
    public boolean isDepends(ICanvasObject parent) {
        return false;
    }

    @Override
    public boolean isParentsValid() {
        return true;
    }

    @Override
    public Vector2D transferMovement(int index, Vector2D delta) {
        // With no parents, moving this object passes no movement on.
        return Vector2D.ZERO;
    }

    @Override
    public boolean substitute(ICanvasObject oldO, ICanvasObject newO) throws SubstituteException {
        return false;
    }

    @Override
    public Vector2D move(Vector2D dv) {
        ((IComponentObject)getOwner()).shiftLocation(dv);
        // The owner is shifted by the whole dv, and that same dv is reported back as the applied
        // shift.
        return dv;
    }

    public double getCenterX() {
        return centerX;
    }

    public double getCenterY() {
        return centerY;
    }

    public double getAngle() {
        return angle;
    }

    public void setAngle(double angle) {
        // Every setter ends with invalidateOwner, because only validate copies these fields into
        // the owner's transform and text.
        this.angle = angle;
        invalidateOwner();
    }

    public void setCenterX(double centerX) {
        this.centerX = centerX;
        invalidateOwner();
    }

    public void setCenterY(double centerY) {
        this.centerY = centerY;
        invalidateOwner();
    }

    public void setRotationCenter(Vector2D pt) {
        this.centerX = pt.x;
        this.centerY = pt.y;
        invalidateOwner();
    }

    public Vector2D getRotationCenter() {
        // A new vector is built on each call, so changing the result does not move the center.
        return new Vector2D(centerX, centerY);
    }

    public AngleMU getMeasureUnit() {
        return measureUnit;
    }

    public void setMeasureUnit(AngleMU measureUnit) {
        this.measureUnit = measureUnit;
        invalidateOwner();
    }

    @Override
    public void save(StorageWriter w) throws StorageException {
        super.save(w);
        w.createChild("angle").putDouble(angle);
        w.createChild("centerX").putDouble(centerX);
        w.createChild("centerY").putDouble(centerY);
        w.createChild("measure-unit").put(measureUnit);
    }

    public GenericRotationGlue(StorageReader r) throws StorageException {
        super(r, "transformation-glue:generic-rotation");
        this.centerX = r.getChild("centerX").getDouble();;
        this.centerY = r.getChild("centerY").getDouble();;
        this.angle = r.getChild("angle").getDouble();
        // getObjectOr supplies RADIAN as the fallback for the measure-unit entry.
        this.measureUnit = (AngleMU)r.getChild("measure-unit").getObjectOr(AngleMU.RADIAN);
    }
}
