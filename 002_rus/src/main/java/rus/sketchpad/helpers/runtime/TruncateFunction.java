/*
 * Drops the fractional part by rounding toward zero, and returns a double, unlike RoundFunction's
 * long.
 */
package rus.sketchpad.helpers.runtime;

import rus.sketchpad.helpers.expressions.Invocable;
import rus.sketchpad.helpers.expressions.evaluation.ExpressionEvaluator;

public class TruncateFunction extends AbstractFunction implements Invocable {
    public Object invoke(Object... arguments) {
        final double value = ExpressionEvaluator.toDouble(arguments[0]);
        // Takes the floor of the magnitude, then restores the sign: -2.7 gives -2.0, 2.7 gives
        // 2.0, -0.5 gives -0.0, and NaN stays NaN.
        return Math.signum(value) * Math.floor(Math.abs(value));
    }

    public int getArity() {
        return 1;
    }

    @Override
    public Class getArgumentType(int index) {
        return Number.class;
    }
}
