package bradenix;

import expr.tree.BinaryOpNode;
import expr.tree.Node;
import expr.tree.RootNode;
import rus.sketchpad.helpers.Interval;
import rus.sketchpad.helpers.runtime.FunctionRegistry;
import solver.CurveTracer;

import java.util.ArrayList;
import java.util.List;

/**
 * Search engine that finds leaves of the product of two other expressions.
 *
 */
public class ProductLeafFinder implements CurveTracer
{
    /**
     * Leaf finders for left and right operands.
     */
    private final CurveTracer first, second;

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
    public ProductLeafFinder(final RootNode expression, final FunctionRegistry functionRegistry, final List polylines, final Interval[] bounds, final int maxIterations, final double precision, final double step)
    {
        // This cast holds only because ProductStrategy selects this finder for a top-level MUL
        // node.
        final BinaryOpNode binary = (BinaryOpNode) expression.getChild(0);
        // Each operand becomes its own root. Since f*g = 0 exactly when f = 0 or g = 0, tracing
        // each factor gives every leaf of the product.
        final RootNode firstExpression = new RootNode((Node) binary.getChild(0).getNextSibling(), null, null);
        final RootNode secondExpression = new RootNode((Node) binary.getChild(1).getNextSibling(), null, null);
        // Factors are dispatched through LeafFinders again, so a nested product is split further.
        this.first = LeafFinders.create(firstExpression, functionRegistry, polylines, bounds, maxIterations, precision, step);
        this.second = LeafFinders.create(secondExpression, functionRegistry, polylines, bounds, maxIterations, precision, step);
    }

    /**
     * {@inheritDoc}
     */
    public void setMaxmimumIterations(final int maxIterations)
    {
        // Settings are forwarded to both factor finders so they search alike.
        this.first.setMaxmimumIterations(maxIterations);
        this.second.setMaxmimumIterations(maxIterations);
    }

    /**
     * {@inheritDoc}
     */
    public void setBounds(final Interval[] bounds)
    {
        this.first.setBounds(bounds);
        this.second.setBounds(bounds);
    }

    /**
     * {@inheritDoc}
     */
    public List trace(final double separation)
    {
        // Leaves are concatenated without a proximity check, so a leaf where both factors vanish
        // appears twice.
        final List firstLeaves = this.first.trace(separation);
        final List secondLeaves = this.second.trace(separation);
        final List result = new ArrayList(firstLeaves.size() + secondLeaves.size());
        result.addAll(firstLeaves);
        result.addAll(secondLeaves);
        return result;
    }
}
