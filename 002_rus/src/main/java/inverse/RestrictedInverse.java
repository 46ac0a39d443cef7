/*
 * Limits inner to one fixed interval. Queries are clipped to the restriction first, and a null
 * clip means no overlap, giving an empty list or false. contains checks the restriction before
 * asking inner with the unclipped value.
 */
package inverse;

import intervals.Interval;
import intervals.IntervalSet;

import java.util.Collections;
import java.util.List;

public class RestrictedInverse implements IntervalSet {
    private final IntervalSet inner;
    private final Interval restriction;

    public RestrictedInverse(IntervalSet inner, Interval restriction) {
        this.inner = inner;
        this.restriction = restriction;
    }

    public List intervalsIn(Value b) {
        Interval v = ((Interval)b).intersection(restriction);
        if (v==null)
            return Collections.EMPTY_LIST;
        else
            return inner.intervalsIn(v);
    }

    public boolean contains(Value a) {
        if (!restriction.contains(a))
            return false;
        else
            return inner.contains(a);
    }

    public boolean intersects(Value a) {
        Interval v = ((Interval)a).intersection(restriction);
        if (v==null)
            return false;
        else
            return inner.intersects(v);
    }
}
