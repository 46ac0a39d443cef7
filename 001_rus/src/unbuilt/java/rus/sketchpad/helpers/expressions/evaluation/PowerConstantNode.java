/*
 * Raises the operand's double value to a fixed exponent with Math.pow; operand 3 with exponent 2
 * gives 9.0.
 */
package rus.sketchpad.helpers.expressions.evaluation;

final class PowerConstantNode implements ExpressionNode {

    PowerConstantNode(ExpressionNode left, double right) {
        operand = left;
        exponent = right;
    }

    @Override
    public Object eval() {
        return Math.pow(ValueConverter.toDouble(operand.eval()), exponent);
    }

    final ExpressionNode operand;
    final double exponent;

}
