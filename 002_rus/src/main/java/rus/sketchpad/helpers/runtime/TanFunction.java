/*
 * Tangent for expressions. invoke applies Math.tan to the one numeric argument in radians.
 * transform wraps an IntervalSet in an ArctanInverse to back the definitional-domain support
 * reported here.
 */
package rus.sketchpad.helpers.runtime;

import intervals.IntervalSet;
import inverse.ArctanInverse;
import rus.sketchpad.helpers.expressions.Invocable;
import rus.sketchpad.helpers.expressions.evaluation.ExpressionEvaluator;

// tangent
public class TanFunction extends AbstractFunction implements Invocable {
    public Object invoke(Object... arguments) {
        // Near odd multiples of π/2 the result is very large but finite, since π/2 is not exact as
        // a double.
        return Math.tan(ExpressionEvaluator.toDouble(arguments[0]));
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
        return new ArctanInverse(argument);
    }

}
