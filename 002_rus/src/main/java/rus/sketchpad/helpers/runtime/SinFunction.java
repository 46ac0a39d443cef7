/*
 * Sine for expressions. invoke applies Math.sin to the one numeric argument in radians. transform
 * wraps an IntervalSet in an ArcsinInverse to back the definitional-domain support reported here.
 */
package rus.sketchpad.helpers.runtime;

import intervals.IntervalSet;
import inverse.ArcsinInverse;
import rus.sketchpad.helpers.expressions.Invocable;
import rus.sketchpad.helpers.expressions.evaluation.ExpressionEvaluator;

// sine
public class SinFunction extends AbstractFunction implements Invocable {
    public Object invoke(Object... arguments) {
        // Infinite or NaN input gives NaN; e.g. π/2 gives 1.0.
        return Math.sin(ExpressionEvaluator.toDouble(arguments[0]));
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
        return new ArcsinInverse(argument);
    }
}
