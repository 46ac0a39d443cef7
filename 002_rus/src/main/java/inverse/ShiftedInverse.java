/*
 * Gives Transformation a translation pair: intervals move by +shift going forward and by -shift
 * going back, so each map undoes the other.
 */
package inverse;

import intervals.Interval;
import intervals.IntervalSet;

public class ShiftedInverse extends Transformation {
    private final double shift;

    public ShiftedInverse(IntervalSet inner, double shift) {
        super(inner);
        this.shift = shift;
    }

    @Override
    protected Interval mapForward(Value b) {
        return ((Interval)b).shifted(shift);
    }

    @Override
    protected Interval mapBackward(Value b) {
        return ((Interval)b).shifted(-shift);
    }
}
