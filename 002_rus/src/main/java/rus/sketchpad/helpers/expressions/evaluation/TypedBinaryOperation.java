/*
 * Applies an operator to two compiled operands after casting each to its fixed argument type,
 * mirroring the typed branch of ExpressionEvaluator.visitOperation. The left operand is evaluated
 * and cast before the right. Values that are not canvas objects reach the operator unchanged.
 */
package rus.sketchpad.helpers.expressions.evaluation;

import rus.sketchpad.helpers.expressions.Operator;

final class TypedBinaryOperation implements CompiledNode {

    final CompiledNode left;
    final Class leftType;
    final CompiledNode right;
    final Class rightType;
    final Operator operator;

    TypedBinaryOperation(CompiledNode left, Class leftType,
                         CompiledNode right, Class rightType,
                         Operator operator) {
        this.left = left;
        this.leftType = leftType;
        this.right = right;
        this.rightType = rightType;
        this.operator = operator;
    }

    public Object eval() {
        final Object a = ExpressionEvaluator.castOperand(left.eval(), leftType);
        final Object b = ExpressionEvaluator.castOperand(right.eval(), rightType);
        return operator.apply(a, b);
    }
}
