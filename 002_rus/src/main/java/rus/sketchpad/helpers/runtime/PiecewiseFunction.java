/*
 * Chooses a value by condition. Arguments alternate value, condition, value, condition, and the
 * first value whose condition is true is returned. An odd trailing argument is the default, and
 * without one the result is NaN.
 */
package rus.sketchpad.helpers.runtime;

import rus.sketchpad.helpers.expressions.Invocable;
import rus.sketchpad.helpers.expressions.evaluation.ExpressionEvaluator;

public class PiecewiseFunction extends AbstractFunction implements Invocable {

    public static final String NAME = "piecewise";

    public Object invoke(Object... args) {
        // Rounds the count down to even so the loop never reads past the end. For example, five
        // arguments give till = 4, pairs (0,1) and (2,3), and args[4] as the default.
        int till = (args.length / 2) * 2;
        for (int i = 0; i < till; i += 2) {
            final Object value = args[i];
            if (ExpressionEvaluator.toBoolean(args[i + 1])) {
                return value;
            }
        }
        if (args.length % 2 == 1) {
            return args[args.length - 1];
        }
        return Double.NaN;
    }

    public int getArity() {
        return -1;
    }

    @Override
    public Class getArgumentType(int index) {
        // Odd positions are conditions; even positions, the default included, are values.
        if (index % 2 == 1) {
            return Boolean.class;
        }
        return Number.class;
    }
}
