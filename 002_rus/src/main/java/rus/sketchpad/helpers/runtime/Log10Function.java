/*
 * Base-10 logarithm for expressions. invoke applies Math.log10 to the one numeric argument.
 * transform builds a LogInverse with base 10.0 over an IntervalSet to back the definitional-domain
 * support reported here.
 */
package rus.sketchpad.helpers.runtime;

import intervals.IntervalSet;
import inverse.LogInverse;
import rus.sketchpad.helpers.expressions.Invocable;
import rus.sketchpad.helpers.expressions.evaluation.ExpressionEvaluator;

// log base10
public class Log10Function extends AbstractFunction implements Invocable {
    public Object invoke(Object... arguments) {
        // Zero gives -Infinity and negative input gives NaN; e.g. 1000 gives 3.0.
        return Math.log10(ExpressionEvaluator.toDouble(arguments[0]));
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
        return LogInverse.create(argument, 10.0);
    }
}
