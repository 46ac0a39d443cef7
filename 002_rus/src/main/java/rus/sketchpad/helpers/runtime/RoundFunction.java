/*
 * Rounds the one numeric argument with Math.round, so halves go up.
 */
package rus.sketchpad.helpers.runtime;

import rus.sketchpad.helpers.expressions.Invocable;
import rus.sketchpad.helpers.expressions.evaluation.ExpressionEvaluator;

// round
public class RoundFunction extends AbstractFunction implements Invocable {
    public Object invoke(Object... arguments) {
        // The double overload returns a long, so callers get a Long: 2.5 gives 3, -2.5 gives -2
        // and NaN gives 0.
        return Math.round(ExpressionEvaluator.toDouble(arguments[0]));
    }

    public int getArity() {
        return 1;
    }

    @Override
    public Class getArgumentType(int index) {
        return Number.class;
    }
}
