/*
 * Rewrites binary operations that have an identity or absorbing constant operand: zero in + and -,
 * zero or one in * and /, and an exponent of 1 or -1 in ^. matches is a coarse filter that accepts
 * every POW node, so apply returns null when no case fits, and the simplifier treats that as no
 * change. The arithmetic cases compare constants through Number.doubleValue, but the power case
 * compares boxed values with equals.
 */
package algebra.simplify;

import expr.tree.BinaryOpNode;
import expr.tree.ConstantNode;
import expr.tree.Node;
import expr.tree.UnaryOpNode;
import rus.sketchpad.helpers.expressions.ExpressionNode;
import rus.sketchpad.helpers.expressions.NodeType;
import rus.sketchpad.helpers.expressions.Operator;

/**
 * Вычислить значения простых арифметических операторов для особых значений.
 * Аргумент вычисляется как константа.
 *
 * Input:  A * 1
 * Output: A
 *
 * Input:  A * 0
 * Output: 0
 */
public class EvalSpecialCasesRule implements ExpressionRule {

    public static final EvalSpecialCasesRule INSTANCE = new EvalSpecialCasesRule();
    /**
     * Boxed ones and minus ones of each numeric type for the equals checks in the POW branch;
     * Integer.equals is false for a Long or Double, so an exponent stored as 1L matches only
     * ONE_LONG and 1.0 matches only ONE_DOUBLE.
     */
    private static final Integer ONE_INTEGER = 1, MINUS_ONE_INTEGER = -1;
    private static final Long ONE_LONG = 1L, MINUS_ONE_LONG = -1L;
    private static final Double ONE_DOUBLE = 1D, MINUS_ONE_DOUBLE = -1D;

    private EvalSpecialCasesRule() {
    }

    @Override
    public boolean matches(ExpressionNode expression) {
        if (expression.getType() == NodeType.BINARY_OP) {
            BinaryOpNode binaryOpNode = (BinaryOpNode) expression;
            Operator op = binaryOpNode.getOperator();

            // A zero on either side qualifies; because doubleValue is compared, 0, 0L and 0.0 all
            // count.
            if (op == Operator.PLUS || op == Operator.MINUS) {
                if (binaryOpNode.getChild(0).getType() == NodeType.NUMBER &&
                        ((Number) ((ConstantNode) binaryOpNode.getChild(0)).getValue()).doubleValue() == 0) {
                    return true;
                }
                else if (binaryOpNode.getChild(1).getType() == NodeType.NUMBER &&
                        ((Number) ((ConstantNode) binaryOpNode.getChild(1)).getValue()).doubleValue() == 0) {
                    return true;
                }
            } else if (op == Operator.MUL || op == Operator.DIV) {
                if (binaryOpNode.getChild(0).getType() == NodeType.NUMBER) {
                    double d = ((Number) ((ConstantNode) binaryOpNode.getChild(0)).getValue()).doubleValue();
                    if (d == 1 || d == 0) {
                        return true;
                    }
                }
                if (binaryOpNode.getChild(1).getType() == NodeType.NUMBER) {
                    double d = ((Number) ((ConstantNode) binaryOpNode.getChild(1)).getValue()).doubleValue();
                    if (d == 0 || d == 1) {
                        return true;
                    }
                }
            } else if (op == Operator.POW) {
                // Every power node is accepted here; the exponent is inspected only in apply.
                return true;
            }
        }

        return false;
    }

    @Override
    public ExpressionNode apply(ExpressionNode expr) {
        BinaryOpNode root = (BinaryOpNode) expr;
        Operator op = root.getOperator();
        ExpressionNode left = root.getChild(0);
        ExpressionNode right = root.getChild(1);

        if (op == Operator.PLUS || op == Operator.MINUS) {

            if (left.getType() == NodeType.NUMBER) {
                if (((Number) ((ConstantNode) left).getValue()).doubleValue() == 0) {
                    // 0 + B gives B, while 0 - B becomes the unary negation -B.
                    return op == Operator.PLUS ?
                            right :
                            new UnaryOpNode((Node) right, true);
                }
            }

            if (right.getType() == NodeType.NUMBER) {
                ConstantNode constant = (ConstantNode) right;

                if (((Number) constant.getValue()).doubleValue() == 0) {
                    // A + 0 and A - 0 both reduce to A.
                    return left;
                }
            }
        } else if (op == Operator.MUL || op == Operator.DIV) {

            if (left.getType() == NodeType.NUMBER) {
                double constantValue = ((Number) ((ConstantNode) left).getValue()).doubleValue();

                // A zero on the left gives the constant 0 for both 0 * B and 0 / B; a left 1 is
                // dropped only for multiplication, so 1 / B falls through to the right-operand
                // checks.
                if (constantValue == 0) {
                    return new ConstantNode(0);
                } else if (constantValue == 1 && op == Operator.MUL) {
                    return right;
                }
            }

            if (right.getType() == NodeType.NUMBER) {
                ConstantNode constant = (ConstantNode) right;

                // The test for 1 comes before the test for 0, so A * 1 and A / 1 give A; with a
                // zero, A * 0 gives 0 and A / 0 gives positive infinity whatever A is.
                if (((Number) constant.getValue()).doubleValue() == 1) {
                    return left;
                }
                else if (((Number) constant.getValue()).doubleValue() == 0) {
                    if (op == Operator.MUL) {
                        return new ConstantNode(0);
                    } else if (op == Operator.DIV) {
                        return new ConstantNode(Double.POSITIVE_INFINITY);
                    }
                }
            }

        } else if (op == Operator.POW) {

            if (NodeType.NUMBER == root.getChild(1).getType()) {
                Object power = ((ConstantNode) root.getChild(1)).getValue();
                // A^1 gives the base and A^-1 becomes 1 / A; an exponent such as 2 matches
                // neither, so execution reaches the final return null.
                if (ONE_INTEGER.equals(power) || ONE_LONG.equals(power) || ONE_DOUBLE.equals(power)) {
                    return left;
                } else if (MINUS_ONE_INTEGER.equals(power) ||
                        MINUS_ONE_LONG.equals(power) ||
                        MINUS_ONE_DOUBLE.equals(power)) {
                    return new BinaryOpNode(Operator.DIV,
                            new ConstantNode(1),
                            (Node) left);
                }
            }

        }

        // Null tells the simplifier that nothing was rewritten.
        return null;
    }

    @Override
    public String toString() {
        return "eval special cases";
    }
}
