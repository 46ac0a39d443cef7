/*
 * Maps an interval set through cosine by reading each interval in reverse: cos of the right end
 * becomes the new left end, with the openness flags swapped to match. The parent receives fixed
 * domain and range sets that are built once.
 */
package inverse;

import intervals.Interval;
import intervals.IntervalSet;

/**
 * Transformation by cos(x)
 */
public class CosFunction extends Transformation {
    private static final Interval domain = Interval.closed(-1, 1);
    private static final IntervalSet range = UnionSet.ofIntervals(Interval.lessThan(-1), Interval.greaterThan(1));

    public CosFunction(IntervalSet inner) {
        super(inner, domain, range);
    }

    @Override
    protected Interval mapForward(Value source) {
        Interval interval = (Interval) source;
        // Swapping the ends matches cos decreasing across the interval, as it does on [0, pi]; for
        // example, [0, pi/2] gives [0, 1].
        return new Interval(Math.cos(interval.getRight()), Math.cos(interval.getLeft()),
                interval.isRightOpen(), interval.isLeftOpen());
    }

    @Override
    protected Interval mapBackward(Value source) {
        Interval interval = (Interval) source;
        // acos also decreases, so the ends swap again: [0, 1] gives [acos(1), acos(0)] = [0,
        // pi/2].
        return new Interval(Math.acos(interval.getRight()), Math.acos(interval.getLeft()),
                interval.isRightOpen(), interval.isLeftOpen());
    }
}
