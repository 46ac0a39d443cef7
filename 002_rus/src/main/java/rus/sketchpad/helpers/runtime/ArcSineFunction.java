/*
 * Arc sine for expressions. invoke converts the single numeric argument to a double and applies
 * Math.asin. transform wraps an IntervalSet in a SineInverse to back the definitional-domain
 * support this class reports.
 */
package rus.sketchpad.helpers.runtime;

import intervals.IntervalSet;
import inverse.SineInverse;
import rus.sketchpad.helpers.expressions.Invocable;
import rus.sketchpad.helpers.expressions.evaluation.ExpressionEvaluator;

// arc sine
public class ArcSineFunction extends AbstractFunction implements Invocable {
    public Object invoke(Object... arguments) {
        // Inputs outside [-1, 1] give NaN; all others land in [-π/2, π/2], e.g. 1 gives π/2.
        return Math.asin(ExpressionEvaluator.toDouble(arguments[0]));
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
        return new SineInverse(argument);
    }
}
