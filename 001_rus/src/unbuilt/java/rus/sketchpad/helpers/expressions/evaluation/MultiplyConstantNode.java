/*
 * Multiplies the operand, converted to double on each eval, by a fixed constant; constant 2 with
 * operand 4 returns 8.0 as a Double.
 */
package rus.sketchpad.helpers.expressions.evaluation;

final class MultiplyConstantNode implements ExpressionNode {

    MultiplyConstantNode(ExpressionNode operand, double i) {
        this.operand = operand;
        constant = i;
    }

    @Override
    public Object eval() {
        double doubleOperand = ValueConverter.toDouble(operand.eval());
        return constant * doubleOperand;
    }

    final ExpressionNode operand;
    final double constant;
}
