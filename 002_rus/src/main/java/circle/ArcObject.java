/*
 * Represents an arc by a start angle and an extent in radians, and both values pass through
 * GeometryHelper.normalizeAngle when they are set. AbstractArc turns t in [0; 1] into angles from
 * the start through start + extent. toCoordinate clamps t to that range, and
 * toParametric(Vector2D) snaps a point outside the span to the nearer end. contains checks the
 * angle span first and then the distance from the center. roots uses contains to drop line
 * intersections that fall off the arc. The angles are saved under "arc-start" and "arc-extent",
 * and a missing child loads as start 0 and extent 2π.
 */
package circle;

import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.helpers.GeometryHelper;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.ViewItem;
import rus.sketchpad.view.styles.LineStyle;

/**
 * Arc object.
 */
@BundleKey(key = "/rus/sketchpad/model/impl/geom/circles/ArcObject.xml")
public class ArcObject extends AbstractArc {
    // Angle start in radians.
    private double angleStart = 0;

    // Angle extent in radians; the end angle is angleStart + angleExtent.
    private double angleExtent = 2 * Math.PI;

    public ArcObject(final CircleComponent model,
                     final String name,
                     final LineStyle style,
                     final ViewItem view,
                     final Vector2D center,
                     final double radius) {
        super(model, "arc", "Arc", name, "", style, view, center, radius);
    }

    public ArcObject(CircleComponent model, StorageReader referenceNode) throws StorageException {
        super(model, "arc", "Arc", referenceNode);

        this.setAngleStart(referenceNode.getChild(ARC_START).getDoubleOr(0));
        // The "arc-extent" key holds the extent itself, not the end angle; the default of 2π asks
        // for a full circle.
        this.setAngleExtent(referenceNode.getChild(ARC_END).getDoubleOr(2 * Math.PI));
    }

    public void setAngleStart(final double angle) {
        this.angleStart = GeometryHelper.normalizeAngle(angle);
        invalidate();
    }

    public double getAngleStart() {
        validate();
        return angleStart;
    }

    public void setAngleEnd(final double aAngle) {
        // The extent is measured from the current start, so set the start first. Example: start
        // π/2 and end π give extent π/2. A later setAngleStart keeps the extent and moves the end.
        setAngleExtent(aAngle - angleStart);
    }

    public double getAngleEnd() {
        validate();
        // The sum is not normalized, so the end can be larger than 2π.
        return angleStart + angleExtent;
    }

    public double getAngleExtent() {
        validate();
        return angleExtent;
    }

    public void setAngleExtent(final double angleExtent) {
        this.angleExtent = GeometryHelper.normalizeAngle(angleExtent);
        invalidate();
    }

    public double toParametric(final Vector2D p) {
        validate();

        double angle = GeometryHelper.normalizeAngle(toAngle(p) - angleStart);
        // The angle exceeds the extent only when the point lies in the part of the circle the arc
        // does not cover.
        if (angle > this.angleExtent) {
            // The point lies outside the arc: snap it to the nearer end,
            // using the middle of the uncovered angle as the border.
            double middleAngle = (2 * Math.PI - this.angleExtent) / 2;
            // Example: extent π/2 leaves 3π/2 uncovered, so the middle is 3π/4. A point π past the
            // end exceeds the middle and maps to 0, the start. A point π/2 past the end maps to 1,
            // the end.
            if (angle - this.angleExtent > middleAngle)
                angle = 0;
            else
                angle = 1;
        } else
            angle /= angleExtent;

        return angle;
    }

    public Vector2D toCoordinate(double parameter) {
        // Clamp the parameter to [0; 1].

        if (parameter > 1) {
            // Because eval delegates here, every vector-function evaluation of the arc is clamped
            // in the same way.
            return super.toCoordinate(1);
        } else if (parameter < 0) {
            return super.toCoordinate(0);
        } else
            return super.toCoordinate(parameter);
    }

    public boolean contains(final Vector2D p) {
        validate();

        final double angle = GeometryHelper.normalizeAngle(toAngle(p) - angleStart);
        // The angle test is cheap and comes first; the radius test then uses an absolute tolerance
        // of 1e-10.
        if (angle > getAngleExtent())
            return false;

        final double d = p.distance(center);
        return Math.abs(d - radius) < 1e-10;
    }

    /**
     * A shared empty result, returned when no intersection lies on the arc.
     */
    private static final Vector2D[] NO_ROOTS = {};

    /**
     * Note that the method returns only those roots which really lie
     * on the arc.
     */
    public Vector2D[] roots(final Vector2D p1, final Vector2D p2) {
        // Read through the getters so that validate() runs before the values are used.
        final double radius = getRadius();
        final Vector2D center = getCenter();
        // The intersections are computed for the full circle, so each one
        // is checked against the arc.
        final Vector2D[] projections = GeometryHelper.circleLineRoots(
            center.x, center.y,
            radius,
            p1.x, p1.y,
            p2.x - p1.x, p2.y - p1.y);

        // No intersection with the full circle means none with the arc either, so the empty array
        // is returned as it is.
        if (projections.length == 0)
            return projections;
        else if (projections.length == 1) {
            if (contains(projections[0]))
                return projections;

            return NO_ROOTS;
        }

        // 2 solutions
        if (contains(projections[0]) && contains(projections[1]))
            return projections;
        else if (contains(projections[0]) && !contains(projections[1]))
            return new Vector2D[]{projections[0]};
        else if (!contains(projections[0]) && contains(projections[1]))
            return new Vector2D[]{projections[1]};

        // Reached when neither of the two intersections lies on the arc.
        return NO_ROOTS;
    }

    private static final String ARC_START = "arc-start";
    /**
     * The key name says extent, and it stores angleExtent, not an end angle.
     */
    private static final String ARC_END = "arc-extent";

    public void save(final StorageWriter referenceNode) throws StorageException {
        super.save(referenceNode);
        referenceNode.createChild(ARC_START).putDouble(angleStart);
        referenceNode.createChild(ARC_END).putDouble(angleExtent);
    }
}
