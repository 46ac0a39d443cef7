/*
 * Folds a binary or unary operation whose operands are all NUMBER nodes into a single constant.
 * matches admits only those shapes, and apply relies on that check for its casts to ConstantNode,
 * so apply must be called only after matches returned true. A unary minus is folded by negating
 * the child node in place.
 */
package algebra.simplify;

import expr.tree.BinaryOpNode;
import expr.tree.ConstantNode;
import expr.tree.UnaryOpNode;
import rus.sketchpad.helpers.expressions.ExpressionNode;
import rus.sketchpad.helpers.expressions.NodeType;
import rus.sketchpad.helpers.expressions.Operator;

/**
 * Вычислить простые бинарные и унарные операции, когда все аргументы являются
 * числовыми константами.
 *
 * Input:  3 + 4
 * Output: 7
 */
public class EvalConstantsRule implements ExpressionRule {

    /**
     * Single shared instance; the rule keeps no per-call state, and the private constructor keeps
     * callers on this one object.
     */
    public static final EvalConstantsRule INSTANCE = new EvalConstantsRule();

    private EvalConstantsRule() {
    }

    @Override
    public boolean matches(ExpressionNode expression) {
        if (expression.getType() == NodeType.BINARY_OP) {
            return expression.getChild(0).getType() == NodeType.NUMBER &&
                    expression.getChild(1).getType() == NodeType.NUMBER;
        } else if (expression.getType() == NodeType.UNARY_OP) {
            return expression.getChild(0).getType() == NodeType.NUMBER;
        }

        return false;
    }

    @Override
    public ExpressionNode apply(ExpressionNode expr) {
        if (expr.getType() == NodeType.BINARY_OP) {
            ConstantNode left = (ConstantNode) expr.getChild(0);
            ConstantNode right = (ConstantNode) expr.getChild(1);
            BinaryOpNode root = (BinaryOpNode) expr;
            Operator op = root.getOperator();

            // The operator computes the result from the two raw values, e.g. PLUS applied to 3 and
            // 4 gives a new NUMBER node holding 7.
            return new ConstantNode(
                    NodeType.NUMBER,
                    op.apply(left.getValue(), right.getValue()),
                    null, null);
        } else if (expr.getType() == NodeType.UNARY_OP) {
            ConstantNode child = (ConstantNode) expr.getChild(0);
            UnaryOpNode root = (UnaryOpNode) expr;
            if (root.isNegative()) {
                // The child node itself is changed and returned, so -(5) becomes that same node
                // holding -5.0 as a double; a unary plus returns the child unchanged.
                child.setValue(-((Number) child.getValue()).doubleValue());
            }

            return child;
        }

        return null;
    }

    @Override
    public String toString() {
        return "eval constants";
    }
}
