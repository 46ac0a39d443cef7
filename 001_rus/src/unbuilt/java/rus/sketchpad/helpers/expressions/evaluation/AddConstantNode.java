package rus.sketchpad.helpers.expressions.evaluation;

final class AddConstantNode implements ExpressionNode {

    AddConstantNode(ExpressionNode operand, double i) {
        this.operand = operand;
        constant = i;
    }

    @Override
    public Object eval() {
        double doubleOperand = ValueConverter.toDouble(operand.eval());
        // Operand conversion happens on every eval, and the sum is returned boxed as a Double.
        return constant + doubleOperand;
    }

    final ExpressionNode operand;
    final double constant;
}
