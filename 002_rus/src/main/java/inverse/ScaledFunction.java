package inverse;

public class ScaledFunction extends Transformation {
    private final double coeff;

    public ScaledFunction(domains.IntervalSet set, double coeff) {
        super(set);
        this.coeff = coeff;
    }

    @Override
    protected domains.Interval mapForward(Value source) {
        return ((domains.Interval) source).scale(coeff);
    }

    @Override
    protected domains.Interval mapBackward(Value source) {
        // Maps back by the reciprocal. A coeff of 0 gives an infinite factor.
        return ((domains.Interval) source).scale(1 / coeff);
    }
}
