package bradenix;

import algebra.simplify.DerivativeBuilder;
import expr.tree.RootNode;
import rus.sketchpad.helpers.DoubleFunction;
import rus.sketchpad.helpers.Interval;
import rus.sketchpad.helpers.runtime.FunctionRegistry;
import solver.CurveTracer;
import solver.LeafFinder;
import solver.Minimizer;
import solver.Polyline;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Finds the leaf of any given planar curve, using coarse grid-based search.
 *
 */
public class GridLeafFinder implements CurveTracer
{
    /**
     * Expression for which this algorithm finds a leaf.
     */
    private final RootNode expression;

    /**
     * Algorithms constituents: {@link Minimizer} finds the starting points for {@link LeafFinder}.
     */
    private transient DoubleFunction function, gradients[], hessians[][];
    /**
     * These fields are transient, so Java serialization restores only the expression, not the
     * compiled functions or solvers.
     */
    private transient Minimizer approximator;
    private transient LeafFinder tracer;
    private transient Interval[] bounds;
    private transient int maxIterations;
    private transient DerivativeBuilder builder;

    /**
     * Creates new automatic leaf finder algorithm for the given expression, constructing all the needed gradients and hessians and initializing them.
     *
     * @param expression       Root node of the expression to run search on.
     * @param functionRegistry Function registry to use for compilation of the derivatives.
     * @param polylines        List of curves that the given expression might depend on.
     * @param bounds           Bounds that Sketchpad window displays on the screen.
     * @param maxIterations    Maximum number of iterations to perform during search of the curve leaf.
     * @param precision        Precision to achieve during search of starting approximation for the leaf in the bounds of the screen.
     * @param step             Step to use while searching for nearby points.
     */
    public GridLeafFinder(final RootNode expression, final FunctionRegistry functionRegistry, final List polylines, final Interval[] bounds, final int maxIterations, final double precision, final double step)
    {
        // The builder must exist before the three compile steps below, which all go through it.
        this.builder = new DerivativeBuilder(functionRegistry, polylines);
        this.expression = expression;
        this.function = this.builder.compile(expression);
        this.gradients = this.builder.gradient(expression, step);
        this.hessians = this.builder.hessian(expression, step);
        this.approximator = new Minimizer(expression, functionRegistry, polylines);
        this.approximator.setPrecision(precision);
        this.approximator.setBounds(bounds);
        // The tracer takes the compiled function, gradients and hessians, so it must be built
        // after them.
        this.tracer = new LeafFinder(this.function, this.gradients, this.hessians, step);
        this.tracer.setBounds(bounds);
        this.bounds = bounds;
        this.maxIterations = maxIterations;
    }

    /**
     * Sets maximum number of iterations that is performed when searching for the solution, or leaf in our case.
     *
     * @param maxIterations Maximum number of iterations.
     */
    public void setMaxmimumIterations(final int maxIterations)
    {
        this.maxIterations = maxIterations;
    }

    /**
     * Sets bounds of the viewport that Sketchpad window currently displays. Algorithm uses them for searching leaves within the viewport,
     * and ignores the rest.
     *
     * @param bounds New bounds for the viewport.
     */
    public void setBounds(final Interval[] bounds)
    {
        // Only planar bounds are accepted, because trace reads bounds[0] as the x range and
        // bounds[1] as the y range.
        if (2 != bounds.length)
            throw new IllegalArgumentException("Search of leaves is possible only for planar curves!");
        // Both solvers and the field are updated together, so grid points and searches stay inside
        // the same viewport.
        this.approximator.setBounds(bounds);
        this.tracer.setBounds(bounds);
        this.bounds = bounds;
    }

    /**
     * Searches the viewport on a refining grid for leaves of the curve and traces each new one.
     *
     * @param separation Minimum separation between points on the traced curve.
     * @return List of the traced leaves.
     */
    public List trace(final double separation)
    {
        List result = new ArrayList();

        // divide the screen into a grid and search for minima at each point of it
        int squares = 4, invocations = 0;
        // This flag is reset at the start of each round. Rounds continue while a round finds a
        // new leaf, up to maxIterations.
        boolean found = false;
        do
        {
            found = false;
            // Odd i and j put each start at the centre of a cell. With squares = 4, i is 1, 3, 5,
            // 7, so x sits at 1/8, 3/8, 5/8 and 7/8 of the width, giving 16 starts.
            for (int i = 1; i < 2 * squares; i += 2)
            {
                for (int j = 1; j < 2 * squares; j += 2)
                {
                    final double x = bounds[0].getLower() + i * (bounds[0].getUpper() - bounds[0].getLower()) / (2 * squares);
                    final double y = bounds[1].getLower() + j * (bounds[1].getUpper() - bounds[1].getLower()) / (2 * squares);
                    approximator.setApproximation(x, y);
                    approximator.minimize();
                    if (approximator.isConverged())
                    {
                        final double[] solution = approximator.getSolution();
                        // A converged point within twice the separation of an already traced leaf
                        // is taken to lie on that leaf and is skipped.
                        if (!containsNear(solution[0], solution[1], result, 2 * separation))
                        {
                            found = true;
                            tracer.setStart(solution);
                            // containsNear casts every entry to Polyline, so findLeaf must return
                            // one.
                            result.add(tracer.findLeaf(separation));
                        }
                    }
                }
            }
            ++invocations;
            // Cells per axis grow fourfold each round: 4, 16, 64, which gives 16, 256 and 4096
            // starting points.
            squares *= 4;
        }
        while (found && invocations < this.maxIterations);
        return result;
    }

    /**
     * Answers whether the set contains polyline that is closer to the given point
     * than specified threshold.
     *
     * @param x         X of the point to test.
     * @param y         Y of the point to test.
     * @param set       Set of the polylines to check for closeness.
     * @param threshold Maximum distance between the point and the set of polylines.
     * @return True, if the set contains polyline, distance to which from the point is less than threshold; false otherwise.
     */
    private boolean containsNear(final double x, final double y, final List set, final double threshold)
    {
        // This is a linear scan over all leaves; an empty list gives false.
        for (Iterator i = set.iterator(); i.hasNext();)
            if (((Polyline) i.next()).distanceTo(x, y) < threshold)
                return true;
        return false;
    }
}
