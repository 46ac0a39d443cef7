/*
 * Converts one numeric argument from radians to degrees with Math.toDegrees.
 */
package rus.sketchpad.helpers.runtime;

import rus.sketchpad.helpers.expressions.Invocable;
import rus.sketchpad.helpers.expressions.evaluation.ExpressionEvaluator;

public class ToDegreesFunction extends AbstractFunction implements Invocable {
    public Object invoke(Object... arguments) {
        // E.g. Math.PI gives 180.0, and 1 gives about 57.2958.
        return Math.toDegrees(ExpressionEvaluator.toDouble(arguments[0]));
    }

    public int getArity() {
        return 1;
    }

    @Override
    public Class getArgumentType(int index) {
        return Number.class;
    }
}
