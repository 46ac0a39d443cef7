/*
 * Combines a product or quotient of powers of the same variable into one power, e.g. x^2 * x^3
 * into x^(2 + 3) and x^5 / x^2 into x^(5 - 2). matches accepts every * and / node. apply returns
 * null unless both sides are that variable, either bare or as the base of ^, and it gives a bare
 * variable the exponent 1. The exponent expression is built as a tree and is not evaluated here.
 */
package algebra.simplify;

import expr.tree.BinaryOpNode;
import expr.tree.ConstantNode;
import expr.tree.Node;
import expr.tree.VariableNode;
import rus.sketchpad.helpers.expressions.ExpressionNode;
import rus.sketchpad.helpers.expressions.NodeType;
import rus.sketchpad.helpers.expressions.Operator;

/**
 * Объединить степени
 *
 * Input:  (A^a * A^b)
 * Output: A^(a+b)
 */
public class MergePowersRule implements ExpressionRule {

    public static final MergePowersRule INSTANCE = new MergePowersRule();

    private MergePowersRule() {
    }

    @Override
    public boolean matches(ExpressionNode expression) {
        if (expression.getType() != NodeType.BINARY_OP) {
            return false;
        }

        Operator op = ((BinaryOpNode) expression).getOperator();
        return op == Operator.MUL || op == Operator.DIV;
    }

    @Override
    public ExpressionNode apply(ExpressionNode expr) {
        BinaryOpNode root = (BinaryOpNode) expr;
        Operator op = root.getOperator();
        ExpressionNode left = root.getChild(0);
        ExpressionNode right = root.getChild(1);

        // Вытаскиваем переменную и степень из левой части выражения
        VariableNode var;
        Node pow1;
        if (left.getType() == NodeType.VARIABLE) {
            var = (VariableNode) left;
            // A bare variable counts as var^1, so x * x^2 yields x^(1 + 2) and x * x yields x^(1 +
            // 1).
            pow1 = new ConstantNode(1);
        } else if (left.getType() == NodeType.BINARY_OP) {
            BinaryOpNode binaryOp = (BinaryOpNode) left;

            if (binaryOp.getOperator() != Operator.POW)
                return null; // Not a power!

            if (binaryOp.getChild(0).getType() != NodeType.VARIABLE)
                return null; // no variable!

            var = (VariableNode) binaryOp.getChild(0);
            pow1 = (Node) binaryOp.getChild(1);
        } else {
            // Any other left side, such as a constant or a function call, leaves the node
            // unchanged.
            return null;
        }
        // Variables are matched by name through String.equals, not by node identity.
        String varName = var.getName();

        // Убеждаемся, что правая часть содержит эту же переменную
        Node pow2;
        if (right.getType() == NodeType.VARIABLE &&
                varName.equals(right.getName()))
        {
            pow2 = new ConstantNode(1);
        } else if (right.getType() == NodeType.BINARY_OP) {
            BinaryOpNode binaryOp = (BinaryOpNode) right;

            if (binaryOp.getOperator() != Operator.POW)
                return null; // Not a power!

            ExpressionNode subBase = binaryOp.getChild(0);
            if (subBase.getType() != NodeType.VARIABLE
                    || !varName.equals(subBase.getName()))
            {
                return null; // no matching variable
            }

            pow2 = (Node) binaryOp.getChild(1);
        } else {
            return null;
        }

        // Вычисляем степень
        Operator powOp = (op == Operator.MUL) ?
                Operator.PLUS : Operator.MINUS;
        // Multiplication adds the exponents and division subtracts them; the existing exponent and
        // variable nodes are reused in the new tree, not copied.
        BinaryOpNode summedPow = new BinaryOpNode(powOp, pow1, pow2);

        // Вовзращаем результат
        return new BinaryOpNode(Operator.POW, var, summedPow);
    }

    @Override
    public String toString() {
        return "merge powers";
    }

}
