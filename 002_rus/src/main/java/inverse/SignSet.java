/*
 * Builds the set of x whose absolute value lies in the inner set. The inner set's non-negative
 * part is read once in the constructor. Each query returns those parts and their mirror images,
 * cut to the queried interval and normalized.
 */
package inverse;

import intervals.Interval;
import intervals.IntervalSet;
import intervals.IntervalSetBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SignSet extends IntervalSetBase {
    public static final Interval VALUES_DOMAIN = Interval.atLeast(0);
    private final List domainParts;

    public SignSet(IntervalSet innerSet) {
        super(innerSet);
        // This is captured at construction, so later queries never consult the inner set again.
        domainParts = innerSet.intervalsIn(VALUES_DOMAIN);
    }

    public List intervalsIn(Value super_set) {
        Interval current = (Interval) super_set;
        if (domainParts.isEmpty())
            return Collections.EMPTY_LIST;
        List result = new ArrayList();
        for (Value d : (List<Value>) domainParts) {
            Interval part = (Interval) d;
            // shorten each part by source part
            if (part.intersects(current)) {
                Interval ret1 = part.intersection(current);
                result.add(ret1);
            }
            // The mirrored part covers negative x: for example, [1, 2] also contributes [-2, -1].
            Interval mirror = part.negate();
            if (mirror.intersects(current)) {
                result.add(mirror.intersection(current));
            }
        }
        normalize(result);
        return result;
    }
}
