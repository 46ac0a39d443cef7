package rus.sketchpad.helpers;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.ISpace;

/**
 * Static plane geometry: angles, circles and lines, rectangles, distances.
 */
public final class GeometryHelper {

    public static final Vector2D[] NO_ROOTS = new Vector2D[0];

    private static final double ZERO = 1e-10;
    private static final double NEAR_ZERO = 1e-6;
    private static final double TWO_PI = 2d * Math.PI;

    private GeometryHelper() {
    }

    /* ---------- numbers and angles ---------- */

    public static boolean isZero(double value) {
        return Math.abs(value) < ZERO;
    }

    /**
     * A looser test than isZero, for values that went through several operations.
     */
    public static boolean isNearZero(double value) {
        return Math.abs(value) < NEAR_ZERO;
    }

    /**
     * The same angle in [0; 2π).
     */
    public static double normalizeAngle(double angle) {
        double a = angle % TWO_PI;
        if (a < 0d) {
            a += TWO_PI;
        }
        return a >= TWO_PI ? 0d : a;
    }

    /**
     * How far the path a, vertex, b turns at the vertex, in [0; π]: 0 where it goes straight on.
     */
    public static double angle(Vector2D vertex, Vector2D a, Vector2D b) {
        return vertex.diff(a).phi(b.diff(vertex));
    }

    public static boolean isCollinear(Vector2D a, Vector2D b) {
        return isZero(a.crossprod(b));
    }

    /* ---------- circles and lines ---------- */

    /**
     * The centre of the circle through the three points, or null when they are on one line.
     */
    public static Vector2D circumcenter(Vector2D a, Vector2D b, Vector2D c) {
        double d = 2d * (a.x * (b.y - c.y) + b.x * (c.y - a.y) + c.x * (a.y - b.y));
        if (isZero(d)) {
            return null;
        }
        double a2 = a.abs2(), b2 = b.abs2(), c2 = c.abs2();
        double x = (a2 * (b.y - c.y) + b2 * (c.y - a.y) + c2 * (a.y - b.y)) / d;
        double y = (a2 * (c.x - b.x) + b2 * (a.x - c.x) + c2 * (b.x - a.x)) / d;
        return new Vector2D(x, y);
    }

    /**
     * Where the circle (centre cx, cy; radius r) meets the line origin + t * direction: two points
     * in the order of t (the same point twice for a tangent), or NO_ROOTS.
     */
    public static Vector2D[] circleLineRoots(double cx, double cy, double r,
                                             double ox, double oy, double dx, double dy) {
        double a = dx * dx + dy * dy;
        if (isZero(a)) {
            return NO_ROOTS;
        }
        double px = ox - cx, py = oy - cy;
        double b = 2d * (px * dx + py * dy);
        double c = px * px + py * py - r * r;
        double disc = b * b - 4d * a * c;
        if (disc < 0d) {
            if (disc > -ZERO * a) {
                disc = 0d;
            } else {
                return NO_ROOTS;
            }
        }
        double s = Math.sqrt(disc);
        double t1 = (-b - s) / (2d * a);
        double t2 = (-b + s) / (2d * a);
        return new Vector2D[] {new Vector2D(ox + t1 * dx, oy + t1 * dy), new Vector2D(ox + t2 * dx, oy + t2 * dy)};
    }

    /**
     * The points where the circle crosses the sides of the rectangle.
     */
    public static List circleRectIntersections(Vector2D center, double radius, Rectangle2D rect) {
        List result = new ArrayList(8);
        double[][] sides = {
                {rect.getMinX(), rect.getMinY(), rect.getMaxX(), rect.getMinY()},
                {rect.getMaxX(), rect.getMinY(), rect.getMaxX(), rect.getMaxY()},
                {rect.getMaxX(), rect.getMaxY(), rect.getMinX(), rect.getMaxY()},
                {rect.getMinX(), rect.getMaxY(), rect.getMinX(), rect.getMinY()}};
        for (double[] s : sides) {
            double dx = s[2] - s[0], dy = s[3] - s[1];
            Vector2D[] roots = circleLineRoots(center.x, center.y, radius, s[0], s[1], dx, dy);
            for (int i = 0; i < roots.length; i++) {
                if (i == 1 && roots[1].equals(roots[0])) {
                    continue;
                }
                double t = segmentFraction(roots[i], new Vector2D(s[0], s[1]), new Vector2D(s[2], s[3]));
                if (t >= 0d && t <= 1d) {
                    result.add(roots[i]);
                }
            }
        }
        return result;
    }

    /**
     * The point of the arc (centre, radius, from angle start to angle end counterclockwise)
     * nearest to the given point.
     */
    public static Vector2D nearestPointOnArc(Vector2D center, double radius, double start, double end, Vector2D point) {
        double phi = point.diff(center).phi();
        if (!isAngleInArc(phi, start, end)) {
            Vector2D s = onCircle(center, radius, start);
            Vector2D e = onCircle(center, radius, end);
            return s.distance2(point) <= e.distance2(point) ? s : e;
        }
        return onCircle(center, radius, phi);
    }

    /**
     * Distance from the point to the arc (centre, radius, from angle start to angle end
     * counterclockwise).
     */
    public static double sectorDistance(Vector2D center, double radius, double start, double end, Vector2D point) {
        return point.distance(nearestPointOnArc(center, radius, start, end, point));
    }

    private static boolean isAngleInArc(double phi, double start, double end) {
        double extent = normalizeAngle(end - start);
        if (extent == 0d && end != start) {
            return true;
        }
        return normalizeAngle(phi - start) <= extent;
    }

    private static Vector2D onCircle(Vector2D center, double radius, double angle) {
        return new Vector2D(center.x + radius * Math.cos(angle), center.y + radius * Math.sin(angle));
    }

    /* ---------- lines and segments ---------- */

    /**
     * The range of t for which origin + t * direction lies in the rectangle, or null when the
     * line misses it.
     */
    public static Interval clipLineToFrame(Rectangle2D frame, Vector2D origin, Vector2D direction) {
        double lower = Double.NEGATIVE_INFINITY;
        double upper = Double.POSITIVE_INFINITY;
        double[] p = {origin.x, origin.y};
        double[] d = {direction.x, direction.y};
        double[] min = {frame.getMinX(), frame.getMinY()};
        double[] max = {frame.getMaxX(), frame.getMaxY()};
        for (int i = 0; i < 2; i++) {
            if (d[i] == 0d) {
                if (p[i] < min[i] || p[i] > max[i]) {
                    return null;
                }
            } else {
                double t1 = (min[i] - p[i]) / d[i];
                double t2 = (max[i] - p[i]) / d[i];
                lower = Math.max(lower, Math.min(t1, t2));
                upper = Math.min(upper, Math.max(t1, t2));
            }
        }
        return lower <= upper ? new Interval(lower, upper) : null;
    }

    /**
     * Distance from the point to the segment [a; b].
     */
    public static double segmentDistance(Vector2D point, Vector2D a, Vector2D b) {
        double t = segmentFraction(point, a, b);
        if (Double.isNaN(t) || t <= 0d) {
            return point.distance(a);
        }
        if (t >= 1d) {
            return point.distance(b);
        }
        return point.distance(a.add(b.diff(a).mul(t)));
    }

    /**
     * Where the projection of the point falls on the line through a and b: 0 at a, 1 at b (not
     * clamped); NaN when a and b coincide.
     */
    public static double segmentFraction(Vector2D point, Vector2D a, Vector2D b) {
        return projectOnLine(point, a, b.diff(a));
    }

    /**
     * The parameter t of the projection of the point on the line origin + t * direction; NaN for
     * a zero direction.
     */
    public static double projectOnLine(Vector2D point, Vector2D origin, Vector2D direction) {
        double len2 = direction.abs2();
        if (len2 == 0d) {
            return Double.NaN;
        }
        return point.diff(origin).dotprod(direction) / len2;
    }

    /**
     * The crossing of the segments [a1; a2] and [b1; b2], or null when they do not cross.
     */
    public static Vector2D intersect(Vector2D a1, Vector2D a2, Vector2D b1, Vector2D b2) {
        Vector2D r = a2.diff(a1);
        Vector2D s = b2.diff(b1);
        double denom = r.crossprod(s);
        if (isZero(denom)) {
            return null;
        }
        Vector2D q = b1.diff(a1);
        double t = q.crossprod(s) / denom;
        double u = q.crossprod(r) / denom;
        if (t < 0d || t > 1d || u < 0d || u > 1d) {
            return null;
        }
        return a1.add(r.mul(t));
    }

    /* ---------- rectangles ---------- */

    /**
     * Grows the rectangle by d on every side (shrinks it for negative d) and returns it.
     */
    public static Rectangle2D expand(Rectangle2D rect, double d) {
        rect.setRect(rect.getX() - d, rect.getY() - d, rect.getWidth() + 2d * d, rect.getHeight() + 2d * d);
        return rect;
    }

    public static boolean isInfinite(Rectangle2D rect) {
        return Double.isInfinite(rect.getX()) || Double.isInfinite(rect.getY())
                || Double.isInfinite(rect.getWidth()) || Double.isInfinite(rect.getHeight());
    }

    /**
     * Moves the rectangle by (dx, dy).
     */
    public static void translateRect(Rectangle2D rect, double dx, double dy) {
        rect.setRect(rect.getX() + dx, rect.getY() + dy, rect.getWidth(), rect.getHeight());
    }

    /**
     * Moves the rectangle so that its top left corner is at (x, y).
     */
    public static void setLocation(Rectangle2D rect, double x, double y) {
        rect.setRect(x, y, rect.getWidth(), rect.getHeight());
    }

    /**
     * The common part of both rectangles (empty when they do not meet), as a new rectangle.
     */
    public static Rectangle2D intersect(Rectangle2D a, Rectangle2D b) {
        Rectangle2D result = new Rectangle2D.Double();
        Rectangle2D.intersect(a, b, result);
        if (result.getWidth() < 0d || result.getHeight() < 0d) {
            result.setRect(result.getX(), result.getY(), 0d, 0d);
        }
        return result;
    }

    /**
     * Puts the smallest rectangle holding both into dest (which may be one of them); an empty
     * rectangle adds nothing.
     */
    public static void union(Rectangle2D a, Rectangle2D b, Rectangle2D dest) {
        if (a.isEmpty()) {
            dest.setRect(b);
        } else if (b.isEmpty()) {
            dest.setRect(a);
        } else {
            Rectangle2D.union(a, b, dest);
        }
    }

    /**
     * The smallest rectangle holding both, as a new rectangle.
     */
    public static Rectangle2D union(Rectangle2D a, Rectangle2D b) {
        Rectangle2D result = new Rectangle2D.Double();
        union(a, b, result);
        return result;
    }

    public static boolean rectanglesEqual(Rectangle2D a, Rectangle2D b, double tolerance) {
        return Math.abs(a.getX() - b.getX()) <= tolerance && Math.abs(a.getY() - b.getY()) <= tolerance
                && Math.abs(a.getWidth() - b.getWidth()) <= tolerance
                && Math.abs(a.getHeight() - b.getHeight()) <= tolerance;
    }

    /* ---------- curves ---------- */

    /**
     * The parameter in [from; to] where the y of the function is largest (max) or smallest,
     * found by golden section search to the tolerance; NaN where the function is undefined.
     */
    public static double findExtremum(VectorFunction function, double from, double to, boolean max, double tolerance) {
        final double g = (Math.sqrt(5d) - 1d) / 2d;
        double a = Math.min(from, to), b = Math.max(from, to);
        double c = b - g * (b - a);
        double d = a + g * (b - a);
        double fc = signedY(function, c, max);
        double fd = signedY(function, d, max);
        while (b - a > tolerance) {
            if (Double.isNaN(fc) || Double.isNaN(fd)) {
                return Double.NaN;
            }
            if (fc > fd) {
                b = d;
                d = c;
                fd = fc;
                c = b - g * (b - a);
                fc = signedY(function, c, max);
            } else {
                a = c;
                c = d;
                fc = fd;
                d = a + g * (b - a);
                fd = signedY(function, d, max);
            }
        }
        double t = (a + b) / 2d;
        return Double.isNaN(signedY(function, t, max)) ? Double.NaN : t;
    }

    private static double signedY(VectorFunction function, double t, boolean max) {
        Vector2D v = function.eval(t);
        if (v == null) {
            return Double.NaN;
        }
        return max ? v.y : -v.y;
    }

    /**
     * The parameter reached by going along the curve from the parameter start, forward or back,
     * for the given length in screen pixels; NaN when the curve ends or is undefined before that.
     */
    public static double shiftAlongCurve(IParametricCurveObject curve, double start, boolean forward, double length, ISpace space) {
        final double lower = curve.getRangeLower();
        final double upper = curve.getRangeUpper();
        final boolean wraps = curve.doesParameterWrap();
        final double sign = forward ? 1d : -1d;
        Point2D from = screenPoint(curve, start, space);
        if (from == null) {
            return Double.NaN;
        }
        double h = 1e-3 * (Double.isInfinite(upper - lower) ? Math.max(1d, Math.abs(start)) : (upper - lower));
        double t = start;
        double done = 0d;
        for (int i = 0; i < 100000; i++) {
            double next = t + sign * h;
            if (next < lower || next > upper) {
                if (!wraps) {
                    double end = forward ? upper : lower;
                    if (t == end) {
                        return Double.NaN;
                    }
                    next = end;
                    h = Math.abs(end - t);
                } else {
                    next = next < lower ? next + (upper - lower) : next - (upper - lower);
                }
            }
            Point2D to = screenPoint(curve, next, space);
            if (to == null) {
                return Double.NaN;
            }
            double step = from.distance(to);
            if (step > 2d && h > 1e-12) {
                h /= 2d;
                continue;
            }
            if (done + step >= length) {
                double part = step == 0d ? 0d : (length - done) / step;
                double result = t + sign * h * part;
                if (wraps) {
                    if (result < lower) result += upper - lower;
                    if (result > upper) result -= upper - lower;
                }
                return result;
            }
            done += step;
            t = next;
            from = to;
            if (step < 0.5d) {
                h *= 2d;
            }
        }
        return Double.NaN;
    }

    private static Point2D screenPoint(IParametricCurveObject curve, double t, ISpace space) {
        if (!curve.isParameterValid(t)) {
            return null;
        }
        Vector2D v = curve.toCoordinate(t);
        return v == null ? null : space.toScreen(v);
    }
}
