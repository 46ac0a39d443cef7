/*
 * Divides the fixed constant by the operand, so the constant is the numerator; a zero operand
 * gives Infinity or NaN under double arithmetic instead of an exception.
 */
package rus.sketchpad.helpers.expressions.evaluation;

final class ConstantDivideNode implements ExpressionNode {

    ConstantDivideNode(ExpressionNode operand, double i) {
        this.operand = operand;
        constant = i;
    }

    @Override
    public Object eval() {
        double doubleOperand = ValueConverter.toDouble(operand.eval());
        return constant / doubleOperand;
    }

    final ExpressionNode operand;
    final double constant;
}
