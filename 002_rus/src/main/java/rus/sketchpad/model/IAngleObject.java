/*
 * Read-only view of an angle mark, giving its centre, start, end and extent angles, whether it is
 * filled, its arc count and step, and its radii, with conversions between points and a parameter.
 */
package rus.sketchpad.model;

/**
 * An angle mark drawn at a vertex.
 */
public interface IAngleObject extends ILabelable {

    public Vector2D getCenter();

    public boolean isFilled();

    public double getStart();

    public double getEnd();

    public double getExtent();

    public boolean isSimple();

    public int getArcsCount();

    public double getArcsStep();

    public double getInnerRadius();

    public double getFillingInnerRadius();

    public double getFillingOuterRadius();

    public double toParametric(Vector2D point);

    public Vector2D toCoordinate(double t, double distance);
}
