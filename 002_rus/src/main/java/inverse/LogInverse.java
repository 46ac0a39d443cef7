/*
 * Feeds Transformation the exponential and logarithm maps, together with (0,∞), where the
 * logarithm is defined, and (−∞,0], where it is not. Instances are built through create.
 */
package inverse;

import intervals.Interval;
import intervals.IntervalSet;

import java.util.List;

// Forward map is base^x = exp(x*ln(base)), backward map is ln(x)/ln(base)
public class LogInverse extends Transformation {
    public final static Interval DEFINITION_DOMAIN = Interval.greaterThan(0);
    public final static Interval UNDEF_DOMAIN = Interval.atMost(0);
    private final List definitionPieces;
    private final double logBase;

    public static IntervalSet create(IntervalSet inner, double base) {
        // A base of exactly 0 never reaches the constructor, where Math.log(0) would give -∞. The
        // answer is then all of (0,∞) if inner contains 1, otherwise empty.
        if (base==0.0)
            if (inner.contains(Interval.point(1)))
                return Interval.greaterThan(0);
            else
                return EmptySet.INSTANCE;
        else
            return new LogInverse(inner,base);
    }

    private LogInverse(IntervalSet inner,double base) {
        super(inner,DEFINITION_DOMAIN,UNDEF_DOMAIN);
        definitionPieces = inner.intervalsIn(DEFINITION_DOMAIN);
        logBase = Math.log(base);
    }

    @Override
    protected Interval mapForward(Value b) {
        Interval v = (Interval)b;
        // With a base below 1 the logarithm is negative and the map decreases, so ends and open
        // flags swap: base 0.5 sends [1,2] to [0.25,0.5].
        if (logBase>0)
            return new Interval(Math.exp(v.getLeft()*logBase),Math.exp(v.getRight()*logBase),v.isLeftOpen(),v.isRightOpen());
        else
            return new Interval(Math.exp(v.getRight()*logBase),Math.exp(v.getLeft()*logBase),v.isRightOpen(),v.isLeftOpen());
    }

    @Override
    protected Interval mapBackward(Value b) {
        Interval v = (Interval)b;
        if (logBase>0)
            return new Interval(Math.log(v.getLeft())/logBase,Math.log(v.getRight())/logBase,v.isLeftOpen(),v.isRightOpen());
        else
            return new Interval(Math.log(v.getRight())/logBase,Math.log(v.getLeft())/logBase,v.isRightOpen(),v.isLeftOpen());
    }
}
