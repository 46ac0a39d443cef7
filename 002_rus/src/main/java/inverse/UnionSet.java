package inverse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Union of several intervals.
 */
public class UnionSet implements domains.IntervalSet {
    /**
     * Raw list whose elements are Interval. The casts in the loops rely on that.
     */
    private final List intervals;

    private UnionSet(List intervals) {
        this.intervals = intervals;
    }

    private UnionSet(domains.Interval... intervals) {
        // Arrays.asList keeps the passed array as a fixed-size backing list.
        this.intervals = Arrays.asList(intervals);
    }

    /**
     * None gives the empty set and one gives that interval itself, so a UnionSet always holds two
     * or more.
     */
    public static domains.IntervalSet ofIntervals(domains.Interval... intervals) {
        if (intervals.length == 0)
            return EmptySet.INSTANCE;
        if (intervals.length == 1)
            return intervals[0];
        return new UnionSet(intervals);
    }

    public static domains.IntervalSet fromList(List list) {
        if (list.isEmpty())
            return EmptySet.INSTANCE;
        if (list.size() == 1)
            return (domains.IntervalSet) list.get(0);
        return new UnionSet(list);
    }

    /**
     * Members that miss the given interval (null intersection) are dropped. The result keeps
     * member order and is not merged.
     */
    public List restrict(Value in_value) {
        domains.Interval selectedPart = (domains.Interval) in_value;
        List result = new ArrayList();
        for (domains.Interval interval : (List<domains.Interval>) intervals) {
            domains.Interval shortInterval = interval.intersection(selectedPart);
            if (shortInterval != null)
                result.add(shortInterval);
        }
        return result;
    }

    public boolean contains(Value in_value) {
        for (domains.Interval interval : (List<domains.Interval>) intervals)
            if (interval.contains(in_value))
                return true;
        return false;
    }

    public boolean intersects(Value in_value) {
        for (domains.Interval interval : (List<domains.Interval>) intervals)
            if (interval.intersects(in_value))
                return true;
        return false;
    }
}
