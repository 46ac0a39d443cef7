package inverse;

/**
 * Transformation by cos(x)
 */
public class CosFunction extends Transformation {
    /**
     * Only values in [-1,1] are mapped back through acos. Values beyond it form the extra set and
     * are added unchanged.
     */
    private static final domains.Interval domain = domains.Interval.closed(-1, 1);
    private static final domains.IntervalSet range = UnionSet.ofIntervals(domains.Interval.lessThan(-1), domains.Interval.greaterThan(1));

    public CosFunction(domains.IntervalSet inner) {
        super(inner, domain, range);
    }

    @Override
    protected domains.Interval mapForward(Value source) {
        domains.Interval interval = (domains.Interval) source;
        // Cosine falls on [0,pi], so the ends and their openness swap. [0, pi/2] gives [0,1].
        return new domains.Interval(Math.cos(interval.getRight()), Math.cos(interval.getLeft()),
                interval.isRightOpen(), interval.isLeftOpen());
    }

    @Override
    protected domains.Interval mapBackward(Value source) {
        domains.Interval interval = (domains.Interval) source;
        // acos is decreasing, so [0,1] gives [0, pi/2].
        return new domains.Interval(Math.acos(interval.getRight()), Math.acos(interval.getLeft()),
                interval.isRightOpen(), interval.isLeftOpen());
    }
}
