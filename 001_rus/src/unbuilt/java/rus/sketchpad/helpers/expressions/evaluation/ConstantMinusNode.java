/*
 * Subtracts the operand from the fixed constant, in that order: constant 10 with operand 3 gives
 * 7.0, boxed as a Double.
 */
package rus.sketchpad.helpers.expressions.evaluation;

final class ConstantMinusNode implements ExpressionNode {

    ConstantMinusNode(ExpressionNode operand, double constant) {
        this.operand = operand;
        this.constant = constant;
    }

    @Override
    public Object eval() {
        double doubleOperand = ValueConverter.toDouble(operand.eval());
        return constant - doubleOperand;
    }

    final ExpressionNode operand;
    final double constant;
}
