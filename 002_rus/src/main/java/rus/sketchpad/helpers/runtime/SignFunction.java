/*
 * Sign of a number as an Integer 1, 0 or -1. transform wraps an IntervalSet in a SpecialValuesSet
 * to back the definitional-domain support reported here.
 */
package rus.sketchpad.helpers.runtime;

import intervals.IntervalSet;
import inverse.SpecialValuesSet;
import rus.sketchpad.helpers.expressions.Invocable;
import rus.sketchpad.helpers.expressions.evaluation.ExpressionEvaluator;

public class SignFunction extends AbstractFunction implements Invocable {
    public Object invoke(Object... arguments) {
        final double arg = ExpressionEvaluator.toDouble(arguments[0]);
        if (arg > 0) {
            return 1;
        } else if (arg == 0) {
            return 0;
        } else {
            return -1;
        }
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
        return new SpecialValuesSet(argument);
    }
}
