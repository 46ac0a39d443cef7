package rus.sketchpad.helpers;

import java.io.Serializable;

/**
 * Closed range [lower; upper] of a real parameter.
 */
public final class Interval implements Serializable {
    private static final long serialVersionUID = 1L;

    private double lower;
    private double upper;

    public Interval(double lower, double upper) {
        this.lower = lower;
        this.upper = upper;
    }

    public double getLower() {
        return lower;
    }

    public double getUpper() {
        return upper;
    }

    public void setLower(double lower) {
        this.lower = lower;
    }

    /**
     * Swaps the ends when lower is above upper.
     */
    public void normalize() {
        if (lower > upper) {
            double t = lower;
            lower = upper;
            upper = t;
        }
    }

    public boolean contains(double value) {
        return lower <= value && value <= upper;
    }

    /**
     * The common part of this range and [from; to], or null when they do not meet.
     */
    public Interval intersect(double from, double to) {
        double l = Math.max(lower, from);
        double u = Math.min(upper, to);
        return l <= u ? new Interval(l, u) : null;
    }

    /**
     * The common part of both ranges, or null when they do not meet.
     */
    public Interval intersect(Interval other) {
        return intersect(other.lower, other.upper);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Interval)) return false;
        Interval i = (Interval) o;
        return Double.compare(lower, i.lower) == 0 && Double.compare(upper, i.upper) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(lower) * 31 + Double.hashCode(upper);
    }

    @Override
    public String toString() {
        return "[" + lower + "; " + upper + "]";
    }
}
