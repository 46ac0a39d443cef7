/*
 * Holds the center and radius of an arc-like shape and maps a parameter t in [0; 1] to points on
 * it through an angle. toAngle(t) computes getAngleStart() + getAngleExtent() * t, and
 * toCoordinate places that angle on the circle as center + radius * (cos, sin). Because the start
 * and extent come from the concrete arc, such as ArcObject, the same span drives eval, tangent and
 * label gluing. Getters call validate() before reading a field, and setters call invalidate()
 * after writing one. Center and radius are stored as children under the "center" and "radius"
 * keys.
 */
package circle;

import geom.AbstractGeomObject;
import app.model.objects.CurveLabelGlue;
import rus.sketchpad.helpers.GeometryHelper;
import rus.sketchpad.helpers.IVectorFunction;
import rus.sketchpad.model.IArcObject;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.ViewItem;
import rus.sketchpad.view.styles.LineStyle;

public abstract class AbstractArc extends AbstractGeomObject implements IArcObject {
    protected Vector2D center;
    protected double radius;

    protected AbstractArc(final CircleComponent model,
                          final String uid,
                          final String titleID,
                          final String name,
                          final String comment,
                          final LineStyle lineProperties,
                          final ViewItem view,
                          final Vector2D center,
                          final double radius) {
        super(model, uid, titleID, name, comment, lineProperties, view);

        this.center = center;
        this.radius = radius;
    }

    protected AbstractArc(final CircleComponent model,
                          final String uid,
                          final String titleID,
                          final StorageReader referenceNode)
        throws StorageException {
        super(model, uid, titleID, referenceNode);
        // The "center" child must hold a Vector2D object, or this cast throws ClassCastException
        // while the file loads.
        center = (Vector2D)referenceNode.getChild(CENTER_PARAMETER).getObject();
        radius = referenceNode.getChild(RADIUS_PARAMETER).getDouble();
    }

    public IVectorFunction.Type getType() {
		return IVectorFunction.Type.GENERAL;
	}

	public Vector2D eval(double aParameter) {
		// Evaluation goes through the overridable toCoordinate, so a subclass that clamps t
		// (ArcObject does) clamps eval as well.
		return toCoordinate(aParameter);
	}

	public Vector2D getCenter() {
        validate();
        return center;
    }

    public void setCenter(final Vector2D center) {
        this.center = center;
        // The null is still stored, and invalidate() runs whether or not the object was marked
        // invalid.
        if (center == null)
            markInvalid();

        invalidate();
    }

    public double getRadius() {
        validate();
        return radius;
    }

    public void setRadius(final double radius) {
        this.radius = radius;
        // Only an exact zero marks the object invalid; a negative radius is stored as it is.
        if (radius == 0)
            markInvalid();

        invalidate();
    }

    public double getRangeUpper() {
        return 1;
    }

    public double getRangeLower() {
        return 0;
    }

    public boolean doesParameterWrap() {
        return false;
    }

    public boolean isParameterValid(final double t) {
        // Both bounds are inclusive: 0 and 1 are valid, 1.0001 is not.
        return t <= getRangeUpper() && t >= getRangeLower();
    }

    public Vector2D toCoordinate(final double t) {
        validate();

        // Example: start 0, extent π, t = 0.5 gives angle π/2, so the point is (center.x, center.y
        // + radius).
        final double angle = toAngle(t);
        return new Vector2D(
            center.x + radius * Math.cos(angle),
            center.y + radius * Math.sin(angle));
    }

    public Vector2D tangent(final double t) {
        validate();

        // Takes the vector from the center to the point at t and passes it to perpend(); its
        // length is the radius, not 1.
        return toCoordinate(t).diff(center).perpend();
    }

    public void stickLabel(
        final ILabelObject object, final Vector2D position, final double distance) {
        // With no position the label sticks to t = 0, the start of the arc.
        final double t = (position == null) ? 0 : toParametric(position);
        object.setGlue(new CurveLabelGlue(this, t, distance, true));
    }

    protected static final String CENTER_PARAMETER = "center";
    protected static final String RADIUS_PARAMETER = "radius";

    @Override
    public void save(final StorageWriter referenceNode) throws StorageException {
        super.save(referenceNode);

        referenceNode.createChild(CENTER_PARAMETER).put(center);
        referenceNode.createChild(RADIUS_PARAMETER).putDouble(radius);
    }

    /**
     * Translates parameter t [0; 1] span into the angle in radians.
     */
    public final double toAngle(final double t) {
        // Example: start π/2, extent π, t = 1 gives 3π/2, the end of the span.
        return getAngleStart() + getAngleExtent() * t;
    }

    /**
     * Translates abstract angle in radians to parameter [0; 1].
     */
    public final double toParametric(final double angle) {
        // This inverts toAngle(t) for angles inside the span: the offset from the start is
        // normalized by GeometryHelper and then divided by the extent.
        return GeometryHelper.normalizeAngle(angle - getAngleStart()) / getAngleExtent();
    }

    /**
     * Transforms plane's arbitrary coordinates into the angle parameter
     * of some specific circle.
     */
    public final double toAngle(final Vector2D point) {
        validate();
        // Only the direction from the center counts, so the point does not have to lie on the
        // circle.
        return Vector2D.phi(point.x - center.x, point.y - center.y);
    }
}
