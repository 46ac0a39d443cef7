package intervals;

import inverse.Value;

import java.util.List;

/**
 * A set of real numbers that is queried piece by piece. Every Value passed in is an Interval.
 */
public interface IntervalSet {

    /**
     * The parts of this set that lie in the given interval, as a list of Intervals.
     */
    List intervalsIn(Value part);

    /**
     * True when the whole given interval lies in this set.
     */
    boolean contains(Value value);

    /**
     * True when the given interval and this set have a point in common.
     */
    boolean intersects(Value value);
}
