/*
 * Estimates a derivative with the central difference (f(x+h) - f(x-h)) / (2h). It takes the
 * function, the point and an optional step h.
 */
package rus.sketchpad.helpers.runtime;

import rus.sketchpad.helpers.DoubleFunction;
import rus.sketchpad.helpers.expressions.Invocable;
import rus.sketchpad.helpers.expressions.evaluation.ExpressionEvaluator;

// numeric derivative at arbitrary point
public class NumericDerivativeFunction extends AbstractFunction implements Invocable {
    public Object invoke(Object... arguments) {
        final DoubleFunction function = ((DoubleFunction) arguments[0]);
        final double arg = ExpressionEvaluator.toDouble(arguments[1]);
        double delta;
        // Without a third argument h is 1e-10; a step of 0 gives 0/0, which is NaN.
        if (arguments.length > 2) {
            delta = ExpressionEvaluator.toDouble(arguments[2]);
        } else {
            delta = 1e-10;
        }
        // E.g. f(x)=x², x=3, h=0.5: (12.25 - 6.25) / 2 / 0.5 = 6.
        return (function.eval(arg + delta) - function.eval(arg - delta)) / 2 / delta;
    }

    public int getArity() {
        return -1;
    }
}
