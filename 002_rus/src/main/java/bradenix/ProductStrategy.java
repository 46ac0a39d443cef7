/*
 * Claims expressions whose top node is a multiplication and hands them to ProductLeafFinder, which
 * traces each operand separately.
 */
package bradenix;

import expr.tree.BinaryOpNode;
import expr.tree.RootNode;
import rus.sketchpad.helpers.Interval;
import rus.sketchpad.helpers.expressions.NodeType;
import rus.sketchpad.helpers.expressions.Operator;
import rus.sketchpad.helpers.runtime.FunctionRegistry;
import solver.CurveTracer;

import java.util.List;

/**
 * Implementation of the {@link LeafStrategy} that splits search of the product of expressions onto
 * search of each of the operands.
 *
 */
final class ProductStrategy extends AbstractStrategy
{
    /**
     * {@inheritDoc}
     */
    public int priority(RootNode expression, List polylines)
    {
        if (NodeType.BINARY_OP != expression.getChild(0).getType()) return 0;
        final BinaryOpNode binary = (BinaryOpNode) expression.getChild(0);
        // Priority 2 beats GenericStrategy's 1, so products always use this strategy; other binary
        // operators and non-binary nodes get 0, meaning not applicable.
        return Operator.MUL == binary.getOperator() ? 2 : 0;
    }

    /**
     * {@inheritDoc}
     */
    public CurveTracer createFinder(final RootNode expression, final FunctionRegistry functionRegistry, final List polylines, final Interval[] bounds, final int maxIterations, final double precision, final double step)
    {
        // ProductLeafFinder assumes the top node is a binary multiplication, which only holds when
        // priority returned non-zero.
        return new ProductLeafFinder(expression, functionRegistry, polylines, bounds, maxIterations, precision, step);
    }
}
