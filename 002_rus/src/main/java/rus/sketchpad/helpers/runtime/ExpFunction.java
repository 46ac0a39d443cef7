/*
 * Exponential for expressions. invoke applies Math.exp to the one numeric argument. transform
 * passes an IntervalSet to LogFunction.log with base e to back the definitional-domain support
 * reported here.
 */
package rus.sketchpad.helpers.runtime;

import intervals.IntervalSet;
import inverse.LogFunction;
import rus.sketchpad.helpers.expressions.Invocable;
import rus.sketchpad.helpers.expressions.evaluation.ExpressionEvaluator;

// exponent
public class ExpFunction extends AbstractFunction implements Invocable {
    public Object invoke(Object... arguments) {
        // Large inputs overflow to Infinity, e.g. exp(710), and very negative ones underflow to
        // 0.0.
        return Math.exp(ExpressionEvaluator.toDouble(arguments[0]));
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
    public IntervalSet transform(IntervalSet argument) {
        return LogFunction.log(argument, Math.E);
    }
}
