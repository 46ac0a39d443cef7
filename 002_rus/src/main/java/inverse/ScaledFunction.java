/*
 * Scales an inner set by a constant: results are the inner pieces multiplied by coeff, and each
 * query is divided by coeff before it reaches the inner set.
 */
package inverse;

import intervals.Interval;
import intervals.IntervalSet;

public class ScaledFunction extends Transformation {
    private final double coeff;

    public ScaledFunction(IntervalSet set, double coeff) {
        super(set);
        this.coeff = coeff;
    }

    @Override
    protected Interval mapForward(Value source) {
        return ((Interval) source).scale(coeff);
    }

    @Override
    protected Interval mapBackward(Value source) {
        // Scaling by the reciprocal reverses mapForward: for example, with coeff 2 the query [2,
        // 6] becomes [1, 3] for the inner set.
        return ((Interval) source).scale(1 / coeff);
    }
}
