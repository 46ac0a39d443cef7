/*
 * Represents the set of x whose power-th power lies in an inner set. The static power method
 * short-circuits exponents 0 and 1; every other exponent builds a transformation. In that
 * transformation, mapBackward raises query ends to the power to find where to look in the inner
 * set, and mapForward takes roots of the inner pieces found there. The domain helpers give the
 * parent the set it searches and a set it adds to results as is, and pieces adds the mirrored root
 * for even integer powers.
 */
package inverse;

import intervals.Interval;
import intervals.IntervalSet;

public class PowerFunction extends Transformation {
    private final double power;

    /** Used to get instance */
    public static IntervalSet power(IntervalSet set, double power) {
        // With exponent 0, x^0 = 1 for every x, so the answer is everything or nothing depending
        // on whether the set holds 1.
        if (power == 0)
            if (set.contains(Interval.point(1)))
                return UniversalDomain.INSTANCE;
            else
                return EmptySet.INSTANCE;
        // With exponent 1, x^1 = x, so the inner set itself is the answer.
        if (power == 1)
            return set;
        return new PowerFunction(set, power);
    }

    private PowerFunction(IntervalSet set, double power) {
        super(set, sourceDomain(power), fallbackDomain(power));
        if (power == 0)
            throw new IllegalArgumentException("Power should be !=0 but got " + power);
        this.power = power;
    }

    /**
     * For an integer power the searched set is every x, leaving out 0 when the power is negative;
     * for any other power it is x >= 0, or x > 0 when the power is negative.
     */
    private static IntervalSet sourceDomain(double power) {
        if (isInteger(power))
            return power > 0 ? UniversalDomain.INSTANCE : UnionSet.ofIntervals(Interval.lessThan(0), Interval.greaterThan(0));
        return  power > 0 ? Interval.atLeast(0) : Interval.greaterThan(0);
    }

    /**
     * This set is added to results as is: empty for positive integers, {0} for negative integers,
     * x < 0 for other positive powers and x <= 0 for other negative powers.
     */
    private static IntervalSet fallbackDomain(double power) {
        if (isInteger(power))
            return power > 0 ? EmptySet.INSTANCE : Interval.point(0);
        return power > 0 ? Interval.lessThan(0) : Interval.atMost(0);
    }

    @Override
    protected Interval[] pieces(Value inner_domain_part) {
        if (isEvenInteger(power)) {
            // Implementation for even powers, f(x)=x^2 for example
            Interval ret1 = mapForward(inner_domain_part);
            // For an even power, both the root and its mirror solve the equation: for example,
            // power 2 on [4, 9] gives [2, 3] and [-3, -2].
            return new Interval[]{ret1, ret1.negate()};
        }
        return super.pieces(inner_domain_part);
    }

    @Override
    protected Interval mapForward(Value source) {
        Interval interval = (Interval) source;
        // Negative powers reverse order, so the ends and their openness swap. Power -1 maps [2,4]
        // to [0.25,0.5]. An end at 0 is neared from inside, so [-1,0) gives (-inf,-1] and (0,1]
        // gives [1,inf), whatever the sign of that zero.
        if (power > 0)
            return new Interval(root(interval.getLeft()),
                root(interval.getRight()), interval.isLeftOpen(), interval.isRightOpen());
        else
            return new Interval(interval.getRight() == 0 ? Double.NEGATIVE_INFINITY : root(interval.getRight()),
                interval.getLeft() == 0 ? Double.POSITIVE_INFINITY : root(interval.getLeft()), interval.isRightOpen(), interval.isLeftOpen());
    }

    private double root(double value) {
        // An odd integer power has a real root of a negative number, taken here as the negated
        // root of its magnitude: for example, power 3 maps -8 to -2. Math.pow with a fractional
        // exponent would give NaN for that negative base.
        if (isInteger(power) && !isEvenInteger(power) && value < 0)
            return -Math.pow(-value, 1/power);
        return Math.pow(value, 1/power);
    }

    @Override
    protected Interval mapBackward(Value source) {
        Interval interval = (Interval) source;
        // Raising both query ends to the power pulls the query back into inner coordinates; the
        // branches below then settle the order of the ends and their openness.
        double left = Math.pow(interval.getLeft(), power);
        double right = Math.pow(interval.getRight(), power);
        if (isEvenInteger(power)) {
            if (power > 0) {
                // For a positive even power over an interval containing 0, the minimum is 0 at x =
                // 0 and the maximum is the larger end power: for example, [-3, 2] squared gives
                // [0, 9], with 9 taking the left end's openness.
                if (interval.containsPoint(0)) {
                    if (right > left)
                        return new Interval(0, right, false, interval.isRightOpen());
                    else if (left > right)
                        return new Interval(0, left, false, interval.isLeftOpen());
                    else {
                        // When the end powers are equal, the shared bound is open only if both
                        // ends are open.
                        boolean open = interval.isLeftOpen() && interval.isRightOpen();
                        return new Interval(0, left, false, open);
                    }
                } else {
                    // When 0 is not inside, the powers keep or reverse order depending on the side
                    // of 0: for example, [-3, -2] squared gives [4, 9] with the openness flags
                    // swapped.
                    if (right >=  left)
                        return new Interval(left, right, interval.isLeftOpen(), interval.isRightOpen());
                    else
                        return new Interval(right, left, interval.isRightOpen(), interval.isLeftOpen());
                }
            } else {
                // A negative even power grows without bound near 0, so the result runs up to +inf
                // from the smaller end power: for example, [-1, 0.5] with power -2 has end powers
                // 1 and 4 and gives [1, inf).
                if (interval.containsPoint(0)) {
                    if (right > left)//  -1 ---0---- 1/2
                        return new Interval(left, Double.POSITIVE_INFINITY, interval.isLeftOpen(), true);
                    else if (left > right)
                        return new Interval(right, Double.POSITIVE_INFINITY, interval.isRightOpen(), true);
                    else {
                        boolean open = interval.isLeftOpen() && interval.isRightOpen();
                        return new Interval(left, Double.POSITIVE_INFINITY, open, true);
                    }
                } else {
                    // For example, [2, 4] with power -2 has end powers 0.25 and 0.0625, and since
                    // right < left the result is [0.0625, 0.25].
                    if (right >=  left)
                        return new Interval(left, right, interval.isLeftOpen(), interval.isRightOpen());
                    else
                        return new Interval(right, left, interval.isRightOpen(), interval.isLeftOpen());
                }
            }
        }
        // Powers that are not even integers keep order when positive and reverse it when negative.
        // A right end at 0 is neared from below, so an odd negative power sends it to -inf.
        if (power > 0)
            return new Interval(left, Math.pow(interval.getRight(), power), interval.isLeftOpen(), interval.isRightOpen());
        else
            return new Interval(interval.getRight() == 0 ? Double.NEGATIVE_INFINITY : Math.pow(interval.getRight(), power), left, interval.isRightOpen(), interval.isLeftOpen());
    }

    /**
     * Parity is checked on the int value only after the power is known to be an integer: -2 and 4
     * count as even, while 3 and 2.5 do not.
     */
    private static boolean isEvenInteger(double power) {
        if (!isInteger(power))
            return false;
        return (int) power % 2 == 0;
    }

    /**
     * A number counts as an integer when it has no fractional part, so 2.0 qualifies and 2.5 does
     * not.
     */
    private static boolean isInteger(double power) {
        return Math.floor(power) == power;
    }
}
