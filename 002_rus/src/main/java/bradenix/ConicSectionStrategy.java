package bradenix;

import expr.tree.RootNode;
import rus.sketchpad.helpers.Interval;
import rus.sketchpad.helpers.runtime.FunctionRegistry;
import solver.CurveTracer;

import java.util.List;

/**
 * Implementation of the {@link LeafStrategy} for the conic sections (ellipse and hyperbola);
 * it reports no applicability and creates no finder.
 *
 */
final class ConicSectionStrategy extends AbstractStrategy
{
    /**
     * {@inheritDoc}
     */
    public int priority(final RootNode expression, final List polylines)
    {
        // Zero means this strategy is never selected, so the null below is never returned through
        // LeafFinders.create.
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    public CurveTracer createFinder(final RootNode expression, final FunctionRegistry functionRegistry, final List polylines, final Interval[] bounds, final int maxIterations, final double precision, final double step)
    {
        // There is no finder for this case.
        return null;
    }
}
