package rus.sketchpad.model;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.Serializable;

/**
 * Immutable point or vector of the plane. Every operation returns a new vector.
 */
public final class Vector2D implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final Vector2D ZERO = new Vector2D(0d, 0d);

    public final double x;
    public final double y;

    public Vector2D(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /** Polar angle of (x, y) in [0; 2π). */
    public static double phi(double x, double y) {
        double a = Math.atan2(y, x);
        return a < 0d ? a + 2d * Math.PI : a;
    }

    /** Polar angle of the vector given as {x, y}. */
    public static double phi(double[] v) {
        return phi(v[0], v[1]);
    }

    /** A vector with both coordinates random in [-d; d]. */
    public static Vector2D random(double d) {
        return new Vector2D((Math.random() * 2d - 1d) * d, (Math.random() * 2d - 1d) * d);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double x() {
        return x;
    }

    public double y() {
        return y;
    }

    /** this - v */
    public Vector2D diff(Vector2D v) {
        return new Vector2D(x - v.x, y - v.y);
    }

    /** this + v */
    public Vector2D add(Vector2D v) {
        return new Vector2D(x + v.x, y + v.y);
    }

    public Vector2D translate(Vector2D v) {
        return add(v);
    }

    public Vector2D translate(double dx, double dy) {
        return new Vector2D(x + dx, y + dy);
    }

    public Vector2D mul(double k) {
        return new Vector2D(x * k, y * k);
    }

    /** The vector turned by +π/2. */
    public Vector2D perpend() {
        return new Vector2D(-y, x);
    }

    /** The unit vector of the same direction (the zero vector stays zero). */
    public Vector2D norm() {
        double a = abs();
        return a == 0d ? this : new Vector2D(x / a, y / a);
    }

    public Vector2D transform(AffineTransform transform) {
        Point2D p = transform.transform(new Point2D.Double(x, y), null);
        return new Vector2D(p.getX(), p.getY());
    }

    /** Euclidean distance. */
    public double distance(Vector2D v) {
        return Math.sqrt(distance2(v));
    }

    /** Square of the Euclidean distance. */
    public double distance2(Vector2D v) {
        double dx = x - v.x, dy = y - v.y;
        return dx * dx + dy * dy;
    }

    /** Distance in the maximum norm (the larger of the coordinate differences). */
    public double ldistance(Vector2D v) {
        return Math.max(Math.abs(x - v.x), Math.abs(y - v.y));
    }

    /** Length in the maximum norm. */
    public double labs() {
        return Math.max(Math.abs(x), Math.abs(y));
    }

    public double abs() {
        return Math.sqrt(abs2());
    }

    public double abs2() {
        return x * x + y * y;
    }

    /** Polar angle in [0; 2π). */
    public double phi() {
        return phi(x, y);
    }

    /** Angle between this vector and v, in [0; π]. */
    public double phi(Vector2D v) {
        return Math.atan2(Math.abs(crossprod(v)), dotprod(v));
    }

    public double dotprod(Vector2D v) {
        return x * v.x + y * v.y;
    }

    public double crossprod(Vector2D v) {
        return x * v.y - y * v.x;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Vector2D)) return false;
        Vector2D v = (Vector2D) o;
        return Double.compare(x, v.x) == 0 && Double.compare(y, v.y) == 0;
    }

    @Override
    public int hashCode() {
        long bits = Double.doubleToLongBits(x) * 31L + Double.doubleToLongBits(y);
        return (int) (bits ^ (bits >>> 32));
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
