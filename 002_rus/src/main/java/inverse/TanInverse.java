/*
 * Gives Transformation tan and atan applied to interval ends, with the whole line as where the
 * inverse is defined and nothing undefined. atan increases, so mapBackward keeps ends and flags in
 * order.
 */
package inverse;

import intervals.Interval;
import intervals.IntervalSet;

public class TanInverse extends Transformation {
    public TanInverse(IntervalSet inner) {
        super(inner,UniversalDomain.INSTANCE,EmptySet.INSTANCE);
    }

    @Override
    protected Interval mapForward(Value b) {
        Interval v = (Interval)b;
        return new Interval(Math.tan(v.getLeft()),Math.tan(v.getRight()),v.isLeftOpen(),v.isRightOpen());
    }

    @Override
    protected Interval mapBackward(Value b) {
        Interval v = (Interval)b;
        return new Interval(Math.atan(v.getLeft()),Math.atan(v.getRight()),v.isLeftOpen(),v.isRightOpen());
    }
}
