package inverse;

import intervals.Interval;
import intervals.IntervalSet;

/**
 * Forward and backward maps are the same and change no bounds.
 */
public class IdentityInverse extends Transformation {
    public IdentityInverse(IntervalSet inner) {
        super(inner);
    }

    @Override
    protected Interval mapForward(Value b) {
        return ((Interval)b).copy();
    }

    @Override
    protected Interval mapBackward(Value b) {
        return ((Interval)b).copy();
    }
}
