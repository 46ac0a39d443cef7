/*
 * Returns the negative part of a query interval, plus every x ≥ 0 whose square root lies in inner,
 * since √x is in [a,b] exactly when x is in [a²,b²]. Inner's pieces in [0,∞] are computed once in
 * the constructor and reused by every query.
 */
package inverse;

import intervals.Interval;
import intervals.IntervalSet;
import intervals.IntervalSetBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SquareInverse extends IntervalSetBase {
    public final static Interval DOMAIN = Interval.closed(0.0,Double.POSITIVE_INFINITY);
    public final static Interval UNDEF_DOMAIN = Interval.open(Double.NEGATIVE_INFINITY, 0.0);
    private final List nonNegativePreimage;

    public SquareInverse(IntervalSet inner) {
        super(inner);
        nonNegativePreimage = inner.intervalsIn(DOMAIN);
    }

    public List intervalsIn(Value b) {
        Interval v = (Interval)b;
        if (!DOMAIN.intersects((Value) v))
            return Collections.singletonList(UNDEF_DOMAIN.intersection(v));
        else {
            List res = new ArrayList();
            if (UNDEF_DOMAIN.intersects((Value) v))
                res.add(UNDEF_DOMAIN.intersection(v));
            for (Iterator it = nonNegativePreimage.iterator(); it.hasNext();) {
                Interval i = (Interval) it.next();
                // Each stored piece is squared end by end and clipped to the query. Example: [1,2]
                // becomes [1,4], and clipping to [0,3] leaves [1,3].
                double left = i.getLeft() * i.getLeft();
                double right = i.getRight() * i.getRight();
                Interval ii = new Interval(left, right, i.isLeftOpen(), i.isRightOpen());
                ii = ii.intersection(v);
                if (ii!=null)
                    res.add(ii);
            }
            normalize(res);
            return res;
        }
    }
}
