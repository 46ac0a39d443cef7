/*
 * Approximates a definite integral with composite Simpson's rule. The range from lower to upper is
 * split into n parts, 100 unless a fourth argument gives the count. Each part combines the
 * function at its two ends and its midpoint.
 */
package rus.sketchpad.helpers.runtime;

import rus.sketchpad.helpers.DoubleFunction;
import rus.sketchpad.helpers.expressions.Invocable;
import rus.sketchpad.helpers.expressions.evaluation.ExpressionEvaluator;

public class IntegralFunction extends AbstractFunction implements Invocable {

    public Object invoke(Object... args) {
        final DoubleFunction func = (DoubleFunction) args[0];
        final double lower = ExpressionEvaluator.toDouble(args[1]);
        final double upper = ExpressionEvaluator.toDouble(args[2]);
        int n;
        if (args.length > 3) {
            // The cast truncates toward zero, so 2.9 gives 2. With n of zero, h becomes infinite
            // or NaN, and so does the result.
            n = (int) ExpressionEvaluator.toDouble(args[3]); //number of partitions
        }
        else {
            n = 100;
        }
        // Each part weights its ends by 1 and its midpoint by 4, over 6. For example, x*x on [0,1]
        // with n=1 gives h=1, s1=0 and s2=0.25, so the result is (0+1+0+1)/6 = 1/3. Swapped bounds
        // make h negative and negate the result.
        final double h = (upper - lower) / n;
        double s1 = 0;
        // Interior points are the end of one part and the start of the next, hence the factor 2
        // below.
        for (int i = 1; i < n; i++) {
            s1 += func.eval(lower + i * h);
        }
        double s2 = 0;
        for (int i = 1; i <= n; i++) {
            s2 += func.eval(lower + (i - 1) * h + h / 2);
        }
        return h * (func.eval(lower) + func.eval(upper) + 2 * s1 + 4 * s2) / 6;
    }

    public int getArity() {
        return -1;
    }
}
