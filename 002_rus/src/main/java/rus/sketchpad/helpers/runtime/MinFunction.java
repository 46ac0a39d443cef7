package rus.sketchpad.helpers.runtime;

import rus.sketchpad.helpers.expressions.Invocable;
import rus.sketchpad.helpers.expressions.evaluation.ExpressionEvaluator;

public class MinFunction extends AbstractFunction implements Invocable {
    public Object invoke(Object... arguments) {
        // Math.min returns NaN if either value is NaN, and ranks -0.0 below 0.0.
        return Math.min(ExpressionEvaluator.toDouble(arguments[0]), ExpressionEvaluator.toDouble(arguments[1]));
    }

    public int getArity() {
        return 2;
    }

    @Override
    public Class getArgumentType(int index) {
        return Number.class;
    }
}
