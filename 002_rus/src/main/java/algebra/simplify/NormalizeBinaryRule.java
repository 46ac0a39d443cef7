/*
 * Reorders binary nodes into a canonical shape. A commutative node with a number on its right
 * swaps its operands in place, and a node whose left or right child is a related binary operation
 * is reassociated so that a literal constant moves to the outer level. Each apply call performs at
 * most one rewrite and returns null when none fits, while matches accepts every binary node.
 * isConstantExpr asks a ConditionEvaluator visitor to separate constant subtrees from the rest.
 */
package algebra.simplify;

import expr.tree.BinaryOpNode;
import expr.tree.ConstantNode;
import expr.tree.Node;
import rus.sketchpad.helpers.expressions.ExpressionNode;
import rus.sketchpad.helpers.expressions.NodeType;
import rus.sketchpad.helpers.expressions.Operator;

/**
 * Нормализовать бинарные операции, применима к +, -, *, и /.
 *
 * Input:
 *         +
 *        / \
 *       +   c
 *      / \
 *     A   b
 *
 * Output:
 *         +
 *        / \
 *       A   +
 *          / \
 *         b   c
 *
 * ------
 *
 * Input: (A + c)
 * Output: (c + A)
 */
public class NormalizeBinaryRule implements ExpressionRule {

    public static final NormalizeBinaryRule INSTANCE = new NormalizeBinaryRule();
    /**
     * One static visitor instance is shared by all calls; its Boolean result marks a subtree as
     * constant.
     */
    private static final ConditionEvaluator constantChecker = new ConditionEvaluator();

    protected NormalizeBinaryRule() {
    }

    @Override
    public boolean matches(ExpressionNode expression) {
        return expression.getType() == NodeType.BINARY_OP;
    }

    @Override
    public ExpressionNode apply(ExpressionNode expr) {
        BinaryOpNode binaryOp = (BinaryOpNode) expr;
        Operator rootOp = binaryOp.getOperator();
        Node leftExpr = (Node) binaryOp.getChild(0);
        Node rightExpr = (Node) binaryOp.getChild(1);

        // Поменять стороны
        if (rootOp.isCommutative() &&
                leftExpr.getType() != rightExpr.getType() &&
                rightExpr.getType() == NodeType.NUMBER) {
            binaryOp.setLeft(rightExpr);
            binaryOp.setRight(leftExpr);
            return binaryOp;
        }

        if (leftExpr.getType() == NodeType.BINARY_OP) {
            BinaryOpNode leftBinaryOp = (BinaryOpNode) leftExpr;

            Operator leftOp = leftBinaryOp.getOperator();
            // Left reassociation covers (a + b) + c, (a + b) - c, (a * b) * c and (a * b) / c, and
            // applies only when c is not constant.
            if ((Operator.PLUS == leftOp &&
                    (Operator.PLUS == rootOp || Operator.MINUS == rootOp)) ||
                    (Operator.MUL == leftOp &&
                    (Operator.MUL == rootOp || Operator.DIV == rootOp)))
            {
                if (!isConstantExpr(rightExpr)) {
                    // Literal first, e.g. (2 + X) - Y gives 2 + (X - Y).
                    if (isLiteral(leftBinaryOp.getChild(0)) &&
                            !isConstantExpr(leftBinaryOp.getChild(1))) {
                        return new BinaryOpNode(leftOp,
                                (Node) leftBinaryOp.getChild(0),
                                new BinaryOpNode(rootOp,
                                        (Node) leftBinaryOp.getChild(1),
                                        rightExpr));
                    } else if (isLiteral(leftBinaryOp.getChild(1)) &&
                            !isLiteral(leftBinaryOp.getChild(0))) {
                        // Literal second, e.g. (X + 2) + Y gives 2 + (X + Y).
                        if (leftOp.isCommutative()) {
                            return new BinaryOpNode(leftOp,
                                    (Node) leftBinaryOp.getChild(1),
                                    new BinaryOpNode(rootOp,
                                            (Node) leftBinaryOp.getChild(0),
                                            rightExpr));
                        } else if (rootOp.isCommutative()) {
                            return new BinaryOpNode(rootOp,
                                    new BinaryOpNode(leftOp,
                                            rightExpr,
                                            (Node) leftBinaryOp.getChild(1)),
                                    (Node) leftBinaryOp.getChild(0));
                        }
                    }
                }
            }
        }
        
        // Right reassociation covers a + (b + c), a + (b - c), a * (b * c) and a * (b / c), and
        // applies only when a is not constant.
        if (rightExpr.getType() == NodeType.BINARY_OP) {
            BinaryOpNode rightBinaryOp = (BinaryOpNode) rightExpr;

            Operator rightOp = rightBinaryOp.getOperator();
            if ((Operator.PLUS == rootOp &&
                    (Operator.PLUS == rightOp || Operator.MINUS == rightOp))
                    || (Operator.MUL == rootOp &&
                    (Operator.MUL == rightOp || Operator.DIV == rightOp)))
            {
                if (!isConstantExpr(leftExpr)) {
                    // Literal on the right of the inner node, e.g. X + (Y - 2) gives (X + Y) - 2.
                    if (isLiteral(rightBinaryOp.getChild(1)) &&
                            !isLiteral(rightBinaryOp.getChild(0))) {
                        return new BinaryOpNode(rightOp,
                                new BinaryOpNode(rootOp,
                                        leftExpr,
                                        (Node) rightExpr.getChild(0)),
                                (Node) rightBinaryOp.getChild(1));
                    } else if (isLiteral(rightBinaryOp.getChild(0)) &&
                            !isConstantExpr(rightBinaryOp.getChild(1))) {
                        // Literal on the left of the inner node, e.g. X * (2 * Y) gives (X * Y) *
                        // 2; when the inner operator is not commutative, as in X + (2 - Y), the
                        // commutative root gives 2 + (X - Y).
                        if (rightOp.isCommutative()) {
                            return new BinaryOpNode(rightOp,
                                    new BinaryOpNode(rootOp,
                                            leftExpr,
                                            (Node) rightExpr.getChild(1)),
                                    (Node) rightBinaryOp.getChild(0));
                        } else if (rootOp.isCommutative()) {
                            return new BinaryOpNode(rootOp,
                                    (Node) rightBinaryOp.getChild(0),
                                    new BinaryOpNode(rightOp,
                                            leftExpr,
                                            (Node) rightExpr.getChild(1)));

                        }
                    }
                }
            }
        }

        // No pattern fits, e.g. X - Y, so the node stays.
        return null;
    }

    private boolean isConstantExpr(ExpressionNode expression) {
        // A ConstantNode short-circuits the visitor; any other node is checked through accept, and
        // the result is cast to Boolean.
        return expression instanceof ConstantNode ||
                (Boolean) expression.accept(constantChecker, null);
    }

    /**
     * Narrower than isConstantExpr: only a ConstantNode itself counts, never a larger subtree.
     */
    protected boolean isLiteral(ExpressionNode expression) {
        return expression instanceof ConstantNode;
    }

    @Override
    public String toString() {
        return "normalize binary";
    }
}
