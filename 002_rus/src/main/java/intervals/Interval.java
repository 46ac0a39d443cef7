package intervals;

import inverse.Value;

import java.util.Collections;
import java.util.List;

/**
 * Interval of the real line; each end is open or closed. An infinite end is always open. An
 * interval is itself an interval set.
 */
public final class Interval implements Value {
    private final double left;
    private final double right;
    private final boolean leftOpen;
    private final boolean rightOpen;

    public Interval(double left, double right, boolean leftOpen, boolean rightOpen) {
        this.left = left;
        this.right = right;
        this.leftOpen = leftOpen || Double.isInfinite(left);
        this.rightOpen = rightOpen || Double.isInfinite(right);
    }

    public static Interval point(double x) {
        return new Interval(x, x, false, false);
    }

    public static Interval closed(double left, double right) {
        return new Interval(left, right, false, false);
    }

    public static Interval open(double left, double right) {
        return new Interval(left, right, true, true);
    }

    public static Interval atLeast(double left) {
        return new Interval(left, Double.POSITIVE_INFINITY, false, true);
    }

    public static Interval atMost(double right) {
        return new Interval(Double.NEGATIVE_INFINITY, right, true, false);
    }

    public static Interval greaterThan(double left) {
        return new Interval(left, Double.POSITIVE_INFINITY, true, true);
    }

    public static Interval lessThan(double right) {
        return new Interval(Double.NEGATIVE_INFINITY, right, true, true);
    }

    public static Interval realLine() {
        return open(Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
    }

    /**
     * The definition interval of a new function: the whole real line.
     */
    public static Interval createDefault() {
        return realLine();
    }

    public double getLeft() {
        return left;
    }

    public double getRight() {
        return right;
    }

    public boolean isLeftOpen() {
        return leftOpen;
    }

    public boolean isRightOpen() {
        return rightOpen;
    }

    public double length() {
        return right - left;
    }

    boolean isEmpty() {
        return left > right || (left == right && (leftOpen || rightOpen));
    }

    public boolean containsPoint(double x) {
        return (x > left || (x == left && !leftOpen)) && (x < right || (x == right && !rightOpen));
    }

    public List intervalsIn(Value part) {
        Interval common = intersection((Interval) part);
        return common == null ? Collections.EMPTY_LIST : Collections.singletonList(common);
    }

    /**
     * True when the given interval is a subset of this one.
     */
    public boolean contains(Value value) {
        Interval other = (Interval) value;
        if (other.isEmpty())
            return true;
        boolean leftInside = other.left > left || (other.left == left && (!leftOpen || other.leftOpen));
        boolean rightInside = other.right < right || (other.right == right && (!rightOpen || other.rightOpen));
        return leftInside && rightInside;
    }

    public boolean intersects(Value value) {
        return intersection((Interval) value) != null;
    }

    /**
     * The common part, or null when there is none.
     */
    public Interval intersection(Interval other) {
        double l;
        boolean lOpen;
        if (left > other.left) {
            l = left;
            lOpen = leftOpen;
        } else if (left < other.left) {
            l = other.left;
            lOpen = other.leftOpen;
        } else {
            l = left;
            lOpen = leftOpen || other.leftOpen;
        }
        double r;
        boolean rOpen;
        if (right < other.right) {
            r = right;
            rOpen = rightOpen;
        } else if (right > other.right) {
            r = other.right;
            rOpen = other.rightOpen;
        } else {
            r = right;
            rOpen = rightOpen || other.rightOpen;
        }
        Interval result = new Interval(l, r, lOpen, rOpen);
        return result.isEmpty() ? null : result;
    }

    /**
     * True when the two intervals meet in one end that exactly one of them includes, so that
     * together they form one interval without overlapping.
     */
    public boolean adjoins(Interval other) {
        if (right == other.left)
            return rightOpen != other.leftOpen;
        if (other.right == left)
            return other.rightOpen != leftOpen;
        return false;
    }

    /**
     * Length of the gap between the two intervals; 0 when they meet or touch.
     */
    public double distance(Interval other) {
        return Math.max(0, Math.max(other.left - right, left - other.right));
    }

    /**
     * Distance from x to the nearest point of this interval or its ends; 0 inside.
     */
    public double distanceTo(double x) {
        return Math.max(0, Math.max(left - x, x - right));
    }

    /**
     * The image under x -> -x.
     */
    public Interval negate() {
        return new Interval(-right, -left, rightOpen, leftOpen);
    }

    /**
     * The image under x -> factor*x.
     */
    public Interval scale(double factor) {
        if (factor == 0)
            return point(0);
        if (factor > 0)
            return new Interval(left * factor, right * factor, leftOpen, rightOpen);
        return new Interval(right * factor, left * factor, rightOpen, leftOpen);
    }

    /**
     * The image under x -> x+shift.
     */
    public Interval shifted(double shift) {
        return new Interval(left + shift, right + shift, leftOpen, rightOpen);
    }

    /**
     * The image under x -> value-x.
     */
    public Interval subtractedFrom(double value) {
        return new Interval(value - right, value - left, rightOpen, leftOpen);
    }

    /**
     * The image under x -> 1/x: one interval, or two when zero lies inside, or none for the point
     * zero.
     */
    public Interval[] symmetricParts() {
        if (left < 0 && right > 0)
            return new Interval[]{
                    new Interval(Double.NEGATIVE_INFINITY, 1 / left, true, leftOpen),
                    new Interval(1 / right, Double.POSITIVE_INFINITY, rightOpen, true)};
        if (left == 0 && right == 0)
            return new Interval[0];
        if (right <= 0)
            return new Interval[]{new Interval(right == 0 ? Double.NEGATIVE_INFINITY : 1 / right, 1 / left, rightOpen, leftOpen)};
        return new Interval[]{new Interval(1 / right, left == 0 ? Double.POSITIVE_INFINITY : 1 / left, rightOpen, leftOpen)};
    }

    /**
     * The parts of the real line outside this interval.
     */
    public Interval[] complement() {
        boolean hasLeft = left > Double.NEGATIVE_INFINITY;
        boolean hasRight = right < Double.POSITIVE_INFINITY;
        Interval below = new Interval(Double.NEGATIVE_INFINITY, left, true, !leftOpen);
        Interval above = new Interval(right, Double.POSITIVE_INFINITY, !rightOpen, true);
        if (hasLeft && hasRight)
            return new Interval[]{below, above};
        if (hasLeft)
            return new Interval[]{below};
        if (hasRight)
            return new Interval[]{above};
        return new Interval[0];
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Interval))
            return false;
        Interval i = (Interval) o;
        return Double.compare(left, i.left) == 0 && Double.compare(right, i.right) == 0
                && leftOpen == i.leftOpen && rightOpen == i.rightOpen;
    }

    @Override
    public int hashCode() {
        return (Double.hashCode(left) * 31 + Double.hashCode(right)) * 4 + (leftOpen ? 2 : 0) + (rightOpen ? 1 : 0);
    }

    @Override
    public String toString() {
        return (leftOpen ? "(" : "[") + left + "; " + right + (rightOpen ? ")" : "]");
    }
}
