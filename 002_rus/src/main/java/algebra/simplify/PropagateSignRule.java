/*
 * Moves unary signs out of +, -, * and / nodes and out of calls to a few trigonometric functions,
 * so that a sign ends up above the operation or is absorbed into a change of operator. apply
 * dispatches by node type to propagateBinarySign or propagateFunctionSign. The binary path changes
 * the existing node and returns it, or wraps it in a new negative unary node. Both paths return
 * null when there is no sign to move.
 */
package algebra.simplify;

import expr.tree.ArgumentListNode;
import expr.tree.BinaryOpNode;
import expr.tree.FunctionCallNode;
import expr.tree.Node;
import expr.tree.UnaryOpNode;
import rus.sketchpad.helpers.expressions.ExpressionNode;
import rus.sketchpad.helpers.expressions.NodeType;
import rus.sketchpad.helpers.expressions.Operator;

/**
 * Вынести унарный плюс или минус за пределы бинарной операции.
 * Это уменьшает необходимость целых диапазонов выражений для обработки этого
 * особого случая.
 * Видоизменить функции, которые ведут себя по-разному для отрицательных и
 * положительных аргументов.
 *
 * Input:  (-A) * b
 * Output: -(A * b)
 *
 * Input:  (-A) + (-b)
 * Output: -(A + b)
 *
 * Input:  sin(-x)
 * Output: -sin(x)
 */
public class PropagateSignRule implements ExpressionRule {

    public static final PropagateSignRule INSTANCE = new PropagateSignRule();

    private PropagateSignRule() {
    }

    @Override
    public boolean matches(ExpressionNode expression) {
        return NodeType.BINARY_OP == expression.getType() ||
               NodeType.FUNCTION_CALL == expression.getType();
    }

    @Override
    public ExpressionNode apply(ExpressionNode expression) {
        if (NodeType.BINARY_OP == expression.getType()) {
            return propagateBinarySign(expression);
        } else if (NodeType.FUNCTION_CALL == expression.getType()) {
            return propagateFunctionSign(expression);
        }

        return null;
    }

    private ExpressionNode propagateBinarySign(ExpressionNode expr) {

        BinaryOpNode binaryOp = (BinaryOpNode) expr;
        Node left = (Node) binaryOp.getChild(0);
        Node right = (Node) binaryOp.getChild(1);

        if (Operator.PLUS == binaryOp.getOperator()) {

            // Both operands negative: (-A) + (-B) becomes -(A + B), and this node is reused inside
            // the new negation.
            if (NodeType.UNARY_OP == left.getType() &&
                NodeType.UNARY_OP == right.getType())
            {
                UnaryOpNode leftU = (UnaryOpNode) left,
                            rightU = (UnaryOpNode) right;

                if (leftU.isNegative() && rightU.isNegative()) {
                    binaryOp.setLeft((Node) leftU.getChild(0));
                    binaryOp.setRight((Node) rightU.getChild(0));
                    return new UnaryOpNode(binaryOp, true);
                }
            }

            // A signed right operand is absorbed: A + (-B) becomes A - B and A + (+B) becomes A +
            // B. This check runs before the left one, so in (-A) + (+B) only the plus sign is
            // removed in this call.
            if (NodeType.UNARY_OP == right.getType()) {

                UnaryOpNode unary = (UnaryOpNode) right;
                if (unary.isNegative()) {
                    binaryOp.setOperator(Operator.MINUS);
                }

                binaryOp.setRight((Node) unary.getChild(0));
                return binaryOp;

            } else if (NodeType.UNARY_OP == left.getType()) {

                UnaryOpNode unary = (UnaryOpNode) left;
                if (!unary.isNegative()) {
                    binaryOp.setLeft((Node) unary.getChild(0));
                } else {
                    // (-A) + B is rewritten as B - A by moving the operands into a subtraction.
                    binaryOp.setOperator(Operator.MINUS);
                    binaryOp.setLeft(right);
                    binaryOp.setRight((Node) unary.getChild(0));
                }
                return binaryOp;

            }

        } else if (Operator.MINUS == binaryOp.getOperator()) {

            // (+A) - B drops the plus sign, and (-A) - B becomes -(A + B).
            if (NodeType.UNARY_OP == left.getType()) {

                UnaryOpNode unary = (UnaryOpNode) left;
                if (!unary.isNegative()) {
                    binaryOp.setLeft((Node) unary.getChild(0));
                    return binaryOp;
                }

                binaryOp.setOperator(Operator.PLUS);
                binaryOp.setLeft((Node) unary.getChild(0));
                return new UnaryOpNode(binaryOp, true);

            } else if (NodeType.UNARY_OP == right.getType()) {

                UnaryOpNode unary = (UnaryOpNode) right;
                // A - (-B) becomes A + B, and A - (+B) becomes A - B.
                if (unary.isNegative()) {
                    binaryOp.setOperator(Operator.PLUS);
                }

                binaryOp.setRight((Node) unary.getChild(0));
                return binaryOp;

            }

        } else if (Operator.MUL == binaryOp.getOperator() ||
                   Operator.DIV == binaryOp.getOperator())
        {

            // An operand's sign moves outside: (-A) * B becomes -(A * B) and A / (-B) becomes -(A
            // / B), while a plus sign is simply dropped; when both operands are signed, only the
            // left one is handled in this call.
            if (NodeType.UNARY_OP == left.getType()) {

                UnaryOpNode unary = (UnaryOpNode) left;
                binaryOp.setLeft((Node) unary.getChild(0));

                return unary.isNegative() ?
                        new UnaryOpNode(binaryOp, true) :
                        binaryOp;

            } else if (NodeType.UNARY_OP == right.getType()) {

                UnaryOpNode unary = (UnaryOpNode) right;
                binaryOp.setRight((Node) unary.getChild(0));

                return unary.isNegative() ?
                        new UnaryOpNode(binaryOp, true) :
                        binaryOp;

            }

        }

        return null;
    }

    private ExpressionNode propagateFunctionSign(ExpressionNode expr) {
        FunctionCallNode functionCall = (FunctionCallNode) expr;
        String functionName = functionCall.getName();

        // A call with no arguments has nothing to inspect.
        if (0 == functionCall.getArguments().getChildCount()) {
            return null;
        }

        // Only the first child of the call's first child is examined, so further arguments do not
        // affect the result.
        ExpressionNode arg = expr.getChild(0).getChild(0);

        // sin, tg and ctg are treated as odd functions: sin(-x) becomes -sin(x), built as a new
        // call whose argument list holds only the unsigned argument.
        if (("sin".equals(functionName) ||
             "tg" .equals(functionName) ||
             "ctg".equals(functionName)) &&
            NodeType.UNARY_OP == arg.getType() &&
            ((UnaryOpNode) arg).isNegative())
        {
            return new UnaryOpNode(
                    new FunctionCallNode(
                            functionName,
                            new ArgumentListNode((Node) arg.getChild(0))),
                    true);
        } else if ("cos".equals(functionName) &&
                   NodeType.UNARY_OP == arg.getType())
        {
            // cos is treated as an even function, so any unary sign is dropped: cos(-x) and
            // cos(+x) both become cos(x).
            return new FunctionCallNode(
                    functionName,
                    new ArgumentListNode((Node) arg.getChild(0)));
        }

        // Other functions, or an argument without the needed sign, leave the call unchanged.
        return null;
    }

    @Override
    public String toString() {
        return "propagate sign";
    }
}
