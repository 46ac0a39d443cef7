/*
 * Evaluates left, then right, converts each result to its declared Class through
 * ValueConverter.convert, and hands both to the Operator, so apply receives values that are
 * already typed. Unlike the other nodes here, the result is whatever apply returns rather than a
 * double.
 */
package rus.sketchpad.helpers.expressions.evaluation;

import rus.sketchpad.helpers.expressions.Operator;

final class BinaryOperatorNode implements ExpressionNode {

    BinaryOperatorNode(ExpressionNode left, Class leftType, ExpressionNode right, Class rightType, Operator operator) {
        this.left = left;
        this.leftType = leftType;
        this.right = right;
        this.rightType = rightType;
        this.operator = operator;
    }

    @Override
    public Object eval() {
        Object leftValue = ValueConverter.convert(left.eval(), leftType);
        Object rightValue = ValueConverter.convert(right.eval(), rightType);
        return operator.apply(leftValue, rightValue);
    }

    final ExpressionNode left;
    final Class leftType;
    final ExpressionNode right;
    final Class rightType;
    final Operator operator;
}
