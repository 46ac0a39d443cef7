/*
 * Drives the absolute value of an expression towards zero by steepest descent with an adaptive
 * step. The constructor wraps the sibling after frag's first child in abs(), then compiles that
 * objective and its gradient through one DerivativeBuilder. It starts from an all-zero point
 * unless one is given. setApproximation, setBounds and setPrecision may be called before minimize,
 * which moves x in place; getSolution and isConverged then read that same array.
 */
package solver;

import algebra.simplify.DerivativeBuilder;
import expr.tree.FunctionCallNode;
import expr.tree.RootNode;
import expr.tree.Node;
import java.util.List;
import rus.sketchpad.helpers.DoubleFunction;
import rus.sketchpad.helpers.Interval;
import rus.sketchpad.helpers.runtime.FunctionRegistry;

public class Minimizer {
	/**
	 * Kept so that setPrecision can rebuild the gradient from the same expression.
	 */
	private final RootNode objectiveExpr;
	
    private transient DoubleFunction objectiveFunction;
    private transient DoubleFunction[] gradientFunctions;

    private transient double[] x;
    private transient Interval[] bounds;
    /**
     * Serves both as the gradient threshold that ends descent and as the value bound in
     * isConverged, and is also passed to the gradient builder.
     */
    private transient double precision;
    private transient double minimalStep;
    private transient DerivativeBuilder derivativeFactory;

    public static final double
            DEFAULT_PRECISION = 1.0e-4,
            MINIMAL_STEP = 1.0e-10;

    public Minimizer(RootNode frag, FunctionRegistry fr, List varList) {
        this(frag, fr, varList, new double[varList.size()], DEFAULT_PRECISION);
    }

    public Minimizer(RootNode frag, FunctionRegistry fr,
                     List varList, double[] x0, double precision) {
        derivativeFactory = new DerivativeBuilder(fr, varList);

        objectiveExpr = new RootNode(new FunctionCallNode("abs", (Node) frag.getChild(0).getNextSibling()), null, null);
        objectiveFunction = derivativeFactory.compile(objectiveExpr);
        gradientFunctions = derivativeFactory.gradient(objectiveExpr, precision);

        // The array x0 is stored, not copied, so setBounds and minimize write into the caller's
        // array.
        x = x0;
        this.precision = precision;
        minimalStep = MINIMAL_STEP;

        // Unbounded by default, so withinBounds only stops descent once setBounds narrows a
        // dimension.
        bounds = new Interval[varList.size()];
        for (int i = 0; i < bounds.length; i++)
            bounds[i] = new Interval(-Double.MAX_VALUE, Double.MAX_VALUE);
    }

    public void setPrecision(double precision) {
        this.precision = precision;
        // The gradient is built with the precision, so it must be rebuilt whenever the precision
        // changes.
        gradientFunctions = derivativeFactory.gradient(objectiveExpr, this.precision);
    }

    public void setMinimalStep(double minimalStep) {
        this.minimalStep = minimalStep;
    }

    public void setApproximation(double ... x0) {
        if (x0.length != x.length)
            throw new IllegalArgumentException("Wrong number of variables given in the initial approximation!");
        x = x0;
    }

    public void setBounds(Interval ... bb) {
        if (bb.length != bounds.length)
            throw new IllegalArgumentException("Wrong number of dimensions given in the bounding box specification!");

        // The box is applied to the current point right away, so a start outside it is moved onto
        // its nearest face; a later setApproximation is not clamped.
        bounds = bb;

        for (int i = 0; i < bb.length; i++) {
            if (x[i] < bb[i].getLower()) x[i] = bb[i].getLower();
            if (x[i] > bb[i].getUpper()) x[i] = bb[i].getUpper();
        }

    }

    public void minimize() {
        double f = objectiveFunction.eval(x);
        double step;
        double[] g = new double[x.length];
        double[] xnew = new double[x.length];

        //the step size is carried over from one iteration to the next
        step = Math.max(precision, minimalStep);

        while (true) {
            //Check if the gradient is too small
            boolean continueWay = false;
            for (int i = 0; i < x.length; i++) {
                g[i] = gradientFunctions[i].eval(x);
                // A non-finite gradient component ends the search, leaving x where it is.
                if (Double.isNaN(g[i]) || Double.isInfinite(g[i])) return;
                continueWay |= precision < Math.abs(g[i]);
            }

            // Stops once every component is at most precision in magnitude; otherwise at least one
            // exceeds it, so the norm used by normalize below is never zero.
            if (!continueWay) return;

            //normalize gradient
            VectorMath.normalize(g);

            // Line search along -g: try x - step*g and halve step after each try, until f strictly
            // drops or step falls below minimalStep with no gain.
            while (true) {
                for (int i = 0; i < x.length; i++)
                    xnew[i] = x[i] - step * g[i];

                double fnew = objectiveFunction.eval(xnew);
                //halve the step for the next try
                if (((step /= 2.0) == 0.0 || step < minimalStep) && fnew >= f) return;
                // Only a strict decrease is accepted; the point is committed even if it lies
                // outside the bounds, and the search then stops there.
                if (fnew < f) {
                    System.arraycopy(xnew, 0, x, 0, x.length);
                    f = fnew;
                    //need to check that we do not leave bounds
                    if (!VectorMath.withinBounds(x, bounds)) return;
                    //try now a larger step
                    step *= 4.0;
                    break;  //go back to another iteration of computing the new gradient
                }
            }
        }
    }

    public boolean isConverged() {
        // True when the objective at the current x, already an absolute value, is within precision
        // of zero.
        return precision >= Math.abs(objectiveFunction.eval(x));
    }

    public double[] getSolution() {
        return x;
    }
}
