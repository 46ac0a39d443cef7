/*
 * Scripting cosine: returns Math.cos of the single argument in radians, a value in [-1, 1], or NaN
 * for infinite or NaN input. For interval analysis it reports domain support and builds a
 * CosineSolutions set from a value range.
 */
package rus.sketchpad.helpers.runtime;

import rus.sketchpad.helpers.expressions.Invocable;
import rus.sketchpad.helpers.expressions.evaluation.ExpressionEvaluator;
import intervals.IntervalSet;
import inverse.CosineSolutions;

public class CosFunction extends AbstractFunction implements Invocable {

    public Object invoke(Object... args) {
        return Math.cos(ExpressionEvaluator.toDouble(args[0]));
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
        return new CosineSolutions(rangeSet);
    }
}
