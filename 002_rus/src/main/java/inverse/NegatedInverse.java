package inverse;

import intervals.Interval;
import intervals.IntervalSet;

/**
 * Forward and backward maps are the same: both negate, so the set holds x where -x lies in inner.
 */
public class NegatedInverse extends Transformation {
    public NegatedInverse(IntervalSet inner) {
        super(inner);
    }

    @Override
    protected Interval mapForward(Value b) {
        return ((Interval)b).negate();
    }

    @Override
    protected Interval mapBackward(Value b) {
        return ((Interval)b).negate();
    }
}
