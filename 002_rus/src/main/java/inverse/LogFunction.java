/*
 * Maps an interval set through a logarithm in a chosen base. The static log method is the entry
 * point, and it screens out bases the transformation cannot handle. A valid base becomes a
 * LogFunction holding ln(base): mapForward divides natural logs by that value, and mapBackward
 * multiplies by it before exponentiating.
 */
package inverse;

import intervals.Interval;
import intervals.IntervalSet;

public class LogFunction extends Transformation {
    private final transient double logBase;

    /**
     * Negative bases give the empty set. Bases 0 and 1 are settled by whether the set holds the
     * point 0 or 1. Base e uses the constructor that keeps the divisor at 1, so the division
     * leaves natural logs unchanged.
     */
    public static IntervalSet log(IntervalSet set, double base) {
        if (base < 0)
            return EmptySet.INSTANCE;
        else if (base == 0)
            if (set.contains(Interval.point(0)))
                return UniversalDomain.INSTANCE;
            else
                return Interval.closed(Double.NEGATIVE_INFINITY, 0);
        else if (base == 1)
            if (set.contains(Interval.point(1)))
                return UniversalDomain.INSTANCE;
            else
                return EmptySet.INSTANCE;
        else if (base == Math.E)
            return new LogFunction(set);
        else
            return new LogFunction(set, base);
    }

    private LogFunction(IntervalSet set, double base) {
        super(set);
        if (base <= 0 || base == 1)
            throw new IllegalArgumentException("Base should be >=0 and !=1 but got " + base);
        // Storing ln(base) reduces each mapping to one division or multiplication: for example,
        // base 10 maps [1, 100] to [0, 2].
        this.logBase = Math.log(base);
    }

    private LogFunction(IntervalSet set) {
        super(set);
        logBase = 1;
    }

    @Override
    protected Interval mapForward(Value value) {
        Interval source = (Interval) value;
        // A base below 1 has a negative logarithm, which reverses order, so the ends and their
        // openness swap: for example, base 0.5 maps [1, 4] to [-2, 0].
        if (logBase > 0)
            return new Interval(Math.log(source.getLeft()) / logBase, Math.log(source.getRight()) / logBase,
                    source.isLeftOpen(), source.isRightOpen());
        else
            return new Interval(Math.log(source.getRight()) / logBase, Math.log(source.getLeft()) / logBase,
                    source.isRightOpen(), source.isLeftOpen());
    }

    @Override
    protected Interval mapBackward(Value value) {
        Interval source = (Interval) value;
        // Reverses mapForward, because exp(y*ln(base)) equals base^y, and applies the same swap
        // for bases below 1: for example, base 10 maps [0, 2] back to [1, 100].
        if (logBase > 0)
            return new Interval(Math.exp(source.getLeft() * logBase), Math.exp(source.getRight() * logBase),
                    source.isLeftOpen(), source.isRightOpen());
        else
            return new Interval(Math.exp(source.getRight() * logBase), Math.exp(source.getLeft() * logBase),
                    source.isRightOpen(), source.isLeftOpen());
    }
}
