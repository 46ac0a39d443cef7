/*
 * Solves func(x) = y numerically for x. It splits an x range into n steps and bisects each step
 * where func minus y changes sign. The range comes from a frame object's rectangle, from the curve
 * bounds of a locus glued by AutoFrameLocusGlue, or from explicit lower and upper arguments; an
 * optional accuracy and step count follow. If two steps give roots farther apart than the
 * tolerance, it throws FunctionNotMonotonousException with a localized message. It returns NaN
 * when no step brackets a root.
 */
package rus.sketchpad.helpers.runtime;

import java.awt.geom.Rectangle2D;
import java.text.MessageFormat;

import rus.sketchpad.helpers.DoubleFunction;
import rus.sketchpad.helpers.expressions.evaluation.ExpressionEvaluator;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrameObject;
import locus.AutoFrameLocusGlue;
import locus.LocusObject;

/**
 * Inverse function for one dimension numeric functions.
 */
public class InverseFunction extends AbstractFunction {
    public Object invoke(Object... args) {
        final DoubleFunction func = (DoubleFunction) args[0];
        final double y = ExpressionEvaluator.toDouble(args[1]);
        double lower;
        double upper;
        double accuracy;
        int n;
        // The argument layouts are (func, y, frame[, accuracy[, n]]), then (func, y, locus[,
        // accuracy[, n]]), and otherwise (func, y, lower, upper[, accuracy[, n]]).
        if (args[2] instanceof IFrameObject) {
            final IFrameObject frame = (IFrameObject) args[2];
            final Rectangle2D rect = frame.getSpace().getFrame();
            lower = rect.getMinX();
            upper = rect.getMaxX();
            if (args.length > 3) {
                accuracy = ExpressionEvaluator.toDouble(args[3]);
            }
            else {
                accuracy = 1e-5;
            }
            if (args.length > 4) {
                n = (int) ExpressionEvaluator.toDouble(args[4]);
            }
            else {
                n = 10;
            }
        }
        else if (args[2] instanceof LocusObject && ((ICanvasObject) args[2]).getGlue() instanceof AutoFrameLocusGlue) {
            final LocusObject lobj = (LocusObject) args[2];
            final Rectangle2D rect = lobj.getCurve().getBounds();
            lower = rect.getMinX();
            upper = rect.getMaxX();
            if (args.length > 3) {
                accuracy = ExpressionEvaluator.toDouble(args[3]);
            }
            else {
                accuracy = 1e-5;
            }
            if (args.length > 4) {
                n = (int) ExpressionEvaluator.toDouble(args[4]);
            }
            else {
                n = 10;
            }
        }
        else {
            lower = ExpressionEvaluator.toDouble(args[2]);
            upper = ExpressionEvaluator.toDouble(args[3]);
            if (args.length > 4) {
                accuracy = ExpressionEvaluator.toDouble(args[4]);
            }
            else {
                accuracy = 1e-5;
            }
            if (args.length > 5) {
                n = (int) ExpressionEvaluator.toDouble(args[5]); //number of partitions
            }
            else {
                n = 10;
            }
        }
        // Accuracy is relative to the range width. For example, lower 0, upper 10 and accuracy
        // 1e-5 stop bisection once a bracket is at most 1e-4 wide.
        final double delta = (upper - lower) * accuracy;
        // Swapped bounds give NaN without evaluating func.
        if (upper < lower) {
            return Double.NaN;
        }
        // With n of zero, the loop below never runs and NaN is returned.
        final double step = (upper - lower) / n;
        double x0 = lower;
        double x1;
        // Every value is shifted by y, so the search looks for roots of func(x) - y. y0 carries
        // the previous step's end value, so each step boundary is evaluated once.
        double y0 = func.eval(x0) - y;
        double y1;
        double found = Double.NaN;
        boolean foundAny = false;
        // For example, [0, 10] with n = 10 checks [0,1], [1,2] and so on up to [9,10]. A root
        // exactly at x = 1 is returned by both [0,1] and [1,2], and the equal hits pass the
        // distance check.
        for (int i = 1; i <= n; i++) {
            x1 = lower + i * step;
            y1 = func.eval(x1) - y;
            final double x = bisect(x0, x1, y0, y1, func, y, delta);
            if (!Double.isNaN(x)) {
                if (!foundAny) {
                    foundAny = true;
                    found = x;
                }
                else {
                    // A later root is compared only with the first one. A gap of more than two
                    // deltas means func reaches y at separate places, so no single inverse value
                    // exists.
                    if (Math.abs(found - x) > delta * 2) {
                        throw new FunctionNotMonotonousException(MessageFormat.format(FunctionLibrary.BUNDLE.getString("error.function-not-monotonous"), func));
                    }
                }
            }
            //step further
            x0 = x1;
            y0 = y1;
        }
        return found;
    }

    public int getArity() {
        return -1;
    }

    /**
     * Bisects one step [x0, x1] whose ends already evaluated to y0 and y1, both given as func
     * minus y. It stops when the bracket is no wider than delta, or returns at once when a value
     * is exactly zero. It returns NaN when the ends share a sign or a midpoint evaluates to NaN.
     */
    public static double bisect(double x0, double x1, double y0, double y1, DoubleFunction func, double y, double delta) {
        double x;
        double a = x0;
        double b = x1;
        double fa = y0;
        double fb = y1;
        // A root where func touches y without crossing it leaves both ends with the same sign and
        // is missed. A NaN end fails this test and goes on to the loop.
        if (fa * fb > 0.0) { //same signs - no roots found in this interval
            return Double.NaN;
        }
        else if (fa == 0.0) {
            return a;
        }
        else if (fb == 0.0) {
            return b;
        }
        // Each pass halves the bracket and keeps the half whose ends differ in sign. With width 1
        // and delta 1e-4, that takes 14 passes.
        do {
            x = (b + a) / 2.0;
            final double fm = func.eval(x) - y;
            if (fm == 0.0) {
                return x;
            }
            if (Double.isNaN(fm)) {
                return Double.NaN;
            }
            if (fm * fa <= 0.0) {
                b = x;
                fb = fm;
            }
            else if (fm * fb <= 0.0) {
                a = x;
                fa = fm;
            }
            else if (Double.isNaN(fa) || Double.isNaN(fb)) {
                return Double.NaN;
            }
        }
        while (Math.abs(b - a) > delta);
        return x;
    }
}
