package bradenix;

import expr.tree.RootNode;
import gnu.trove.TIntArrayList;
import rus.sketchpad.helpers.Interval;
import rus.sketchpad.helpers.runtime.FunctionRegistry;
import solver.CurveTracer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Creates leaf finders with chosen strategies.
 *
 */
public class LeafFinders
{
    /**
     * Global registry of the leaf strategies.
     */
    static final List registry = new ArrayList();

    /**
     * Leaf finder strategy for the conic sections (ellipses and hyperbolas); currently never applicable.
     */
    public static final LeafStrategy CONIC_SECTION_LF;

    /**
     * Leaf finder for the products of equations.
     */
    public static final LeafStrategy PRODUCT_LF;

    /**
     * Leaf finder for a generic curve, gives the smallest non-zero priority for its strategy.
     */
    public static final LeafStrategy GENERIC_LF;

    /**
     * Initializes all the static members and registers them.
     */
    static
    {
        // Construction order decides ties, because selectStrategy takes the first highest
        // priority. The registry initializer runs before this block because it appears earlier in
        // the class.
        CONIC_SECTION_LF = new ConicSectionStrategy();
        PRODUCT_LF = new ProductStrategy();
        GENERIC_LF = new GenericStrategy();
    }

    /**
     * Creates a new instance of the {@link CurveTracer} algorithm for the given
     * expression.
     *
     * @param expression       Equation to trace.
     * @param functionRegistry currently registered set of functions.
     * @param polylines        curves algebraically defined for the current context.
     * @param bounds           the limit on the portion of the sketchpad window to search leaf on,
     * @param maxIterations    the maximum number of iterations to perform during search of leaves,
     * @param precision        the precision with which we're searching for each point on the leaf,
     * @param step             the step to use while tracing the leaves.
     * @return leaf finder that can get the leaf of the expression.
     */
    public static CurveTracer create(final RootNode expression, final FunctionRegistry functionRegistry, final List polylines, final Interval[] bounds, final int maxIterations, final double precision, final double step)
    {
        // The chosen strategy always has a non-zero priority, so the conic strategy's null is
        // never reached here.
        return selectStrategy(expression, polylines).createFinder(expression, functionRegistry, polylines, bounds, maxIterations, precision, step);
    }

    /**
     * Selects strategy for construction of the {@link CurveTracer} algorithm that is more
     * suitable for the given expression that it is defined in.
     *
     * @param expression expression to choose strategy for.
     * @param polylines  set of currently defined curves.
     * @return the first registered strategy with the highest non-zero priority.
     */
    private static LeafStrategy selectStrategy(final RootNode expression, final List polylines)
    {
        // find best strategy, therefore look for maximum among the priorities:
        final TIntArrayList priorities = new TIntArrayList(registry.size());
        for (Iterator i = registry.iterator(); i.hasNext();)
            priorities.add(((LeafStrategy) i.next()).priority(expression, polylines));
        // get(0) needs a non-empty registry; the static block registers three strategies.
        int current = priorities.get(0);
        for (int i = 1; i < priorities.size(); ++i)
            current = Math.max(current, priorities.get(i));
        // Ties go to the lowest index, the earliest registered strategy.
        for (int i = 0; i < priorities.size(); ++i)
            if (current == priorities.get(i) && 0 != current)
                return (LeafStrategy) registry.get(i);
        // This is reached only if every priority is zero, which GenericStrategy's constant 1
        // prevents.
        throw new IllegalStateException("No generic leaf finder is defined?!");
    }
}
