/*
 * Scripting degree-to-radian conversion: multiplies one numeric argument by PI/180 through
 * Math.toRadians, so 180 becomes PI.
 */
package rus.sketchpad.helpers.runtime;

import rus.sketchpad.helpers.expressions.Invocable;
import rus.sketchpad.helpers.expressions.evaluation.ExpressionEvaluator;

public class ToRadiansFunction extends AbstractFunction implements Invocable {

    public Object invoke(Object... args) {
        return Math.toRadians(ExpressionEvaluator.toDouble(args[0]));
    }

    public int getArity() {
        return 1;
    }

    @Override
    public Class getArgumentType(int index) {
        return Number.class;
    }
}
