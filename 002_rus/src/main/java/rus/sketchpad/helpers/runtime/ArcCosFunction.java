/*
 * Scripting arccos: converts one argument to double and returns Math.acos of it. The result lies
 * in [0, PI], and any input outside [-1, 1] gives NaN. It declares Number arguments and domain
 * support, so interval analysis uses its transform.
 */
package rus.sketchpad.helpers.runtime;

import rus.sketchpad.helpers.expressions.Invocable;
import rus.sketchpad.helpers.expressions.evaluation.ExpressionEvaluator;
import intervals.IntervalSet;

public class ArcCosFunction extends AbstractFunction implements Invocable {

    public Object invoke(Object... args) {
        return Math.acos(ExpressionEvaluator.toDouble(args[0]));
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
        // Argument set for a value range, built by inverse.CosFunction, because this function reports
        // domain support.
        return new inverse.CosFunction(rangeSet);
    }
}
