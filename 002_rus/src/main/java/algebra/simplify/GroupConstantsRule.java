/*
 * Moves a constant operand next to the constant of a nested binary node so both end up in one
 * subtree, e.g. (A + 2) + 3 becomes A + (3 + 2). matches checks only the shape, a binary node with
 * one ConstantNode child and one binary child. apply also requires the inner and root operators to
 * share an Operator.group and the root to be commutative, and returns null otherwise or when the
 * inner node has no constant operand.
 */
package algebra.simplify;

import expr.tree.BinaryOpNode;
import expr.tree.ConstantNode;
import expr.tree.Node;
import rus.sketchpad.helpers.expressions.ExpressionNode;
import rus.sketchpad.helpers.expressions.NodeType;
import rus.sketchpad.helpers.expressions.Operator;

/**
 * Групировать константы
 *
 * Input:  ((A + c) + c)
 * Output: (A + (c + c))
 */
public class GroupConstantsRule implements ExpressionRule {

    public static final GroupConstantsRule INSTANCE = new GroupConstantsRule();
    
    private GroupConstantsRule() {
    }

    @Override
    public boolean matches(ExpressionNode expression) {
        if (expression.getType() != NodeType.BINARY_OP) {
            return false;
        }

        ExpressionNode leftExpr = expression.getChild(0);
        ExpressionNode rightExpr = expression.getChild(1);

        if (leftExpr.getType() == NodeType.BINARY_OP && rightExpr instanceof ConstantNode) {
            return true;
        }

        if (rightExpr.getType() == NodeType.BINARY_OP && leftExpr instanceof ConstantNode) {
            return true;
        }

        return false;
    }

    @Override
    public ExpressionNode apply(ExpressionNode expr) {
        BinaryOpNode root = (BinaryOpNode) expr;
        ExpressionNode leftExpr = root.getChild(0);
        ExpressionNode rightExpr = expr.getChild(1);
        Operator rootOp = root.getOperator();

        if (leftExpr.getType() == NodeType.BINARY_OP && rightExpr instanceof ConstantNode) {
            BinaryOpNode leftExprBinaryOp = (BinaryOpNode) leftExpr;
            // Regrouping happens only when both operators fall in the same Operator.group and the
            // root operator is commutative: (A - 2) - 3 is not A - (3 - 2). Otherwise null leaves
            // the node as it is.
            if (Operator.group(leftExprBinaryOp.getOperator()) != Operator.group(rootOp) || !rootOp.isCommutative()) {
                return null;
            }

            ConstantNode rightExprConstant = (ConstantNode) rightExpr;
            // Inner constant on the right: (A op1 c1) op c2 becomes A op (c2 op1 c1), e.g. (A * 2)
            // * 3 gives A * (3 * 2).
            if (leftExprBinaryOp.getChild(1) instanceof ConstantNode) {
                return new BinaryOpNode(rootOp,
                        (Node) leftExprBinaryOp.getChild(0),
                        new BinaryOpNode(leftExprBinaryOp.getOperator(),
                                rightExprConstant,
                                (ConstantNode) leftExprBinaryOp.getChild(1)));
            } else if (leftExprBinaryOp.getChild(0) instanceof ConstantNode &&
                    rootOp.isCommutative())
            {
                // Inner constant on the left: (c1 op1 A) op c2 becomes (c2 op c1) op1 A, e.g. (2 +
                // A) + 3 gives (3 + 2) + A.
                return new BinaryOpNode(leftExprBinaryOp.getOperator(),
                        new BinaryOpNode(rootOp,
                                rightExprConstant,
                                (ConstantNode) leftExprBinaryOp.getChild(0)),
                        (Node) leftExprBinaryOp.getChild(1));
            }
        }

        // Mirror case with the constant on the left of the root and the binary node on its right,
        // under the same group and commutativity guard.
        if (rightExpr.getType() == NodeType.BINARY_OP && leftExpr instanceof ConstantNode) {
            BinaryOpNode rightExprBinaryOp = (BinaryOpNode) rightExpr;
            if (Operator.group(rightExprBinaryOp.getOperator()) != Operator.group(rootOp) || !rootOp.isCommutative()) {
                return null;
            }

            ConstantNode leftExprConstant = (ConstantNode) leftExpr;
            if (rightExprBinaryOp.getChild(0) instanceof ConstantNode) {
                // c1 op (c2 op1 A) becomes (c1 op c2) op1 A, e.g. 3 + (2 + A) gives (3 + 2) + A.
                return new BinaryOpNode(rightExprBinaryOp.getOperator(),
                        new BinaryOpNode(rootOp,
                                leftExprConstant,
                                (ConstantNode) rightExprBinaryOp.getChild(0)),
                        (Node) rightExprBinaryOp.getChild(1));
            } else if (rightExprBinaryOp.getChild(1) instanceof ConstantNode &&
                    rootOp.isCommutative())
            {
                // c1 op (A op1 c2) becomes A op (c1 op1 c2).
                return new BinaryOpNode(rootOp,
                        (Node) rightExprBinaryOp.getChild(0),
                        new BinaryOpNode(rightExprBinaryOp.getOperator(),
                                leftExprConstant,
                                (ConstantNode) rightExprBinaryOp.getChild(1)));
            }
        }

        // Reached when the binary child has no constant operand, e.g. (A + B) + 3, so the node
        // stays as it is.
        return null;
    }

    @Override
    public String toString() {
        return "group constants";
    }
}
