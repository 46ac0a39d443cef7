/*
 * Scripting arctangent: returns Math.atan of the single numeric argument, which lies in [-PI/2,
 * PI/2]. For interval analysis the value range is wrapped in a TanInverse set.
 */
package rus.sketchpad.helpers.runtime;

import rus.sketchpad.helpers.expressions.Invocable;
import rus.sketchpad.helpers.expressions.evaluation.ExpressionEvaluator;
import intervals.IntervalSet;
import inverse.TanInverse;

public class ArcTangentFunction extends AbstractFunction implements Invocable {

    public Object invoke(Object... args) {
        // Infinite input gives plus or minus PI/2 rather than an error, and NaN passes through.
        return Math.atan(ExpressionEvaluator.toDouble(args[0]));
    }

    public int getArity() {
        return 1;
    }

    @Override
    public Class getArgumentType(int index) {
        return Number.class;
    }

    @Override
    public boolean isDefinitionalDomainSupported() {
        return true;
    }

    @Override
    public IntervalSet transform(IntervalSet rangeSet) {
        return new TanInverse(rangeSet);
    }
}
