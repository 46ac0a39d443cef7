/*
 * Gives Transformation sine and arcsine applied to interval ends, with [-1,1] as the set where
 * asin is defined and the rest of the line where it is not. asin increases, so mapBackward keeps
 * ends and flags in place.
 */
package inverse;

import intervals.Interval;
import intervals.IntervalSet;

public class SineInverse extends Transformation {
    private final static Interval unitDomain = Interval.closed(-1,+1);
    private final static IntervalSet arcsinRange = UnionSet.ofIntervals(Interval.lessThan(-1),Interval.greaterThan(1));

    public SineInverse(IntervalSet inner) {
        super(inner,unitDomain,arcsinRange);
    }

    @Override
    protected Interval mapForward(Value b) {
        Interval v = (Interval)b;
        return new Interval(Math.sin(v.getLeft()),Math.sin(v.getRight()),v.isLeftOpen(),v.isRightOpen());
    }

    @Override
    protected Interval mapBackward(Value b) {
        Interval v = (Interval)b;
        return new Interval(Math.asin(v.getLeft()),Math.asin(v.getRight()),v.isLeftOpen(),v.isRightOpen());
    }
}
