/*
 * Square root for expressions. invoke applies Math.sqrt to the one numeric argument. transform
 * wraps an IntervalSet in a SquareInverse to back the definitional-domain support reported here.
 */
package rus.sketchpad.helpers.runtime;

import intervals.IntervalSet;
import inverse.SquareInverse;
import rus.sketchpad.helpers.expressions.Invocable;
import rus.sketchpad.helpers.expressions.evaluation.ExpressionEvaluator;

// sqrt
public class SqrtFunction extends AbstractFunction implements Invocable {
    public Object invoke(Object... arguments) {
        // Negative input gives NaN and -0.0 gives -0.0; e.g. 9 gives 3.0.
        return Math.sqrt(ExpressionEvaluator.toDouble(arguments[0]));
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
        return new SquareInverse(argument);
    }
}
