package rus.sketchpad.model;

/**
 * A circular arc, parameterised by t in [0; 1] over its angle extent.
 */
public interface IArcObject extends IParametricCurveObject {

    public Vector2D getCenter();

    public double getRadius();

    public double getAngleStart();

    public double getAngleEnd();

    public double getAngleExtent();

    public double toAngle(double t);

    public double toAngle(Vector2D point);

    public double toParametric(double angle);

    /**
     * Intersections of the arc's circle with the line through the two points.
     */
    public Vector2D[] roots(Vector2D first, Vector2D second);
}
