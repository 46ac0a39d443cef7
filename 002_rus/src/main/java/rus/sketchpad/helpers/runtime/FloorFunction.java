/*
 * Scripting floor: rounds one numeric argument down toward negative infinity and returns a double;
 * for example, -2.5 becomes -3.0 and 2.5 becomes 2.0.
 */
package rus.sketchpad.helpers.runtime;

import rus.sketchpad.helpers.expressions.Invocable;
import rus.sketchpad.helpers.expressions.evaluation.ExpressionEvaluator;

public class FloorFunction extends AbstractFunction implements Invocable {

    public Object invoke(Object... args) {
        return Math.floor(ExpressionEvaluator.toDouble(args[0]));
    }

    public int getArity() {
        return 1;
    }

    @Override
    public Class getArgumentType(int index) {
        return Number.class;
    }
}
