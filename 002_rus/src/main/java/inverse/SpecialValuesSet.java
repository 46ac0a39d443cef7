/*
 * Records which of the points -1, 0 and 1 the inner set contains, then answers queries with fixed
 * neighbourhoods cut to the query: below -1e-15 for -1, the point 0 for 0 and above 1e-15 for 1.
 * Two tiny half-open strips touching 0 are included in every answer, and a combined list is
 * sorted.
 */
package inverse;

import intervals.Interval;
import intervals.IntervalSet;
import intervals.IntervalSetBase;

import gnu.trove.THashSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Intervals of special values around 0 -1 1
 */
public class SpecialValuesSet extends  IntervalSetBase {
    /**
     * The two arrays are index-matched: entry i of values pairs with entry i of neighborhoods.
     */
    private static final Interval values[] = {Interval.point(-1), Interval.point(0), Interval.point(1)};
    private static final Interval neighborhoods[] = {Interval.lessThan(-1e-15), Interval.point(0), Interval.greaterThan(1e-15)};
    private static final List nearZero = Arrays.asList(new Value[]{new Interval(-1e-15, 0, false, true),
                new Interval(0, 1e-15, true, false)});
    public static final IntervalSet VALUES_DOMAIN = UnionSet.ofIntervals(values);
    /**
     * Holds those members of values that the inner set contains, filled once in the constructor.
     */
    private final Set presentValues = new THashSet(6);

    public SpecialValuesSet(IntervalSet innerSet) {
        super(innerSet);
        for (int i = 0; i < values.length; i++) {
            Interval value = values[i];
            if (innerSet.contains(value))
                presentValues.add(value);
        }
    }

    public List intervalsIn(Value super_set) {
        // When none of the three points is present, only the two strips are returned, without
        // being cut to the query.
        if (presentValues.isEmpty())
            return nearZero;
        Interval source = (Interval) super_set;
        List result = new ArrayList(3);
        for (int i = 0; i < values.length; i++) {
            Interval value = values[i];
            if (presentValues.contains(value)) {
                // A null result means the neighbourhood misses the query, so it is dropped.
                Object part = neighborhoods[i].intersection(source);
                if (part != null)
                    result.add(part);
            }
        }
        // The strips are appended uncut, whatever the query.
        result.addAll(nearZero);
        sort(result);
        return result;
    }
}
