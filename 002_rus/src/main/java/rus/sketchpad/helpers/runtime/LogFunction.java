/*
 * Scripting natural logarithm: returns Math.log of the single argument. Negative input gives NaN
 * and zero gives negative infinity. For interval analysis the value range goes to
 * LogInverse.create with base e.
 */
package rus.sketchpad.helpers.runtime;

import rus.sketchpad.helpers.expressions.Invocable;
import rus.sketchpad.helpers.expressions.evaluation.ExpressionEvaluator;
import intervals.IntervalSet;
import inverse.LogInverse;

public class LogFunction extends AbstractFunction implements Invocable {

    public Object invoke(Object... args) {
        return Math.log(ExpressionEvaluator.toDouble(args[0]));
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
        return LogInverse.create(rangeSet, Math.E);
    }
}
