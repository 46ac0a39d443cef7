package bradenix;

import expr.tree.RootNode;
import rus.sketchpad.helpers.Interval;
import rus.sketchpad.helpers.runtime.FunctionRegistry;
import solver.CurveTracer;

import java.util.List;

/**
 * Generic {@link LeafStrategy} that creates a function and its gradients, hessians,
 * and feeds them into generic {@link GridLeafFinder}.
 *
 */
final class GenericStrategy extends AbstractStrategy
{
    /**
     * {@inheritDoc}
     */
    public int priority(RootNode expression, List polylines)
    {
        // This is the lowest non-zero priority, returned for every expression. It wins only when
        // no other strategy scores higher, and it ensures a strategy is always found.
        return 1;
    }

    /**
     * {@inheritDoc}
     */
    public CurveTracer createFinder(final RootNode expression, final FunctionRegistry functionRegistry, final List polylines, final Interval[] bounds, final int maxIterations, final double precision, final double step)
    {
        return new GridLeafFinder(expression, functionRegistry, polylines, bounds, maxIterations, precision, step);
    }
}
