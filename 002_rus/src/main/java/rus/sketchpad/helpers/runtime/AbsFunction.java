/*
 * Scripting absolute value: converts the single argument to a double and returns its magnitude.
 * For interval analysis it reports domain support and wraps a value range in a SignSet.
 */
package rus.sketchpad.helpers.runtime;

import rus.sketchpad.helpers.expressions.Invocable;
import rus.sketchpad.helpers.expressions.evaluation.ExpressionEvaluator;
import intervals.IntervalSet;
import inverse.SignSet;

public class AbsFunction extends AbstractFunction implements Invocable {

    public Object invoke(Object... args) {
        // Only args[0] is read, so extra arguments are ignored; Math.abs keeps NaN as NaN and
        // turns -0.0 into 0.0.
        return Math.abs((ExpressionEvaluator.toDouble(args[0])));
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
        return new SignSet(rangeSet);
    }
}
