/*
 * Holds a fixed list of intervals and answers queries by clipping or testing each one in turn. The
 * factories avoid a wrapper when there is nothing or a single interval to hold, returning the
 * empty set or that interval instead.
 */
package inverse;

import intervals.Interval;
import intervals.IntervalSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Union of several intervals.
 */
public class UnionSet implements IntervalSet {
    private final List intervals;

    private UnionSet(List intervals) {
        this.intervals = intervals;
    }

    private UnionSet(Interval... intervals) {
        // Arrays.asList keeps the array as its backing store, so the stored list has a fixed size.
        this.intervals = Arrays.asList(intervals);
    }

    public static IntervalSet ofIntervals(Interval... intervals) {
        if (intervals.length == 0)
            return EmptySet.INSTANCE;
        if (intervals.length == 1)
            return intervals[0];
        return new UnionSet(intervals);
    }

    /**
     * Works like ofIntervals for a list: a single element is returned cast to IntervalSet, and a
     * longer list is stored as the same object the caller passed.
     */
    public static IntervalSet fromList(List list) {
        if (list.isEmpty())
            return EmptySet.INSTANCE;
        if (list.size() == 1)
            return (IntervalSet) list.get(0);
        return new UnionSet(list);
    }

    /**
     * Each member is clipped to the query and null results are skipped. The pieces are then
     * returned without normalizing, unlike CombinedSet.
     */
    public List intervalsIn(Value in_value) {
        Interval selectedPart = (Interval) in_value;
        List result = new ArrayList();
        for (Interval interval : (List<Interval>) intervals) {
            Interval shortInterval = interval.intersection(selectedPart);
            if (shortInterval != null)
                result.add(shortInterval);
        }
        return result;
    }

    /**
     * Returns true as soon as any single member contains the value.
     */
    public boolean contains(Value in_value) {
        for (Interval interval : (List<Interval>) intervals)
            if (interval.contains(in_value))
                return true;
        return false;
    }

    public boolean intersects(Value in_value) {
        for (Interval interval : (List<Interval>) intervals)
            if (interval.intersects(in_value))
                return true;
        return false;
    }
}
