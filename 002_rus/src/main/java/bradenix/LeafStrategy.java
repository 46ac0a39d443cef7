package bradenix;

import expr.tree.RootNode;
import rus.sketchpad.helpers.Interval;
import rus.sketchpad.helpers.runtime.FunctionRegistry;
import solver.CurveTracer;

import java.util.List;

/**
 * Defines leaf finding strategy that is suitable for any previously known class of expressions.
 * For each type of expressions user is able to specify priorities through {@link #priority}
 * method, so that the best suited strategy is chosen.
 *
 */
interface LeafStrategy
{
    /**
     * Returns a non-negative number that specifies applicability of this strategy to the given expression.
     * Zero means the strategy is not applicable; the first strategy with the highest value is selected.
     *
     * @param expression expression to check.
     * @param polylines  set of currently defined curves.
     * @return priority of this strategy for leaf search of the given expression.
     */
    public int priority(RootNode expression, List polylines);

    /**
     * Creates a new leaf finder for expressions, using other currently registered leaf finders
     * and registry on how to decompose them.
     *
     * @param expression       Root node of the expression tree that we're looking a leaf of,
     * @param functionRegistry currently registered set of functions,
     * @param polylines        curves algebraically defined for the current context,
     * @param bounds           the limit on the portion of the sketchpad window to search leaf on,
     * @param maxIterations    the maximum number of iterations to perform during search of the leaves,
     * @param precision        the precision with which we're searching for each point on the leaf,
     * @param step             the step to use while tracing the leaves.
     */
    public CurveTracer createFinder(RootNode expression, FunctionRegistry functionRegistry, List polylines, Interval[] bounds, int maxIterations, double precision, double step);
}
