/*
 * Subtracts the operand's double value from the constant, not the other way round, so constant 10
 * and operand 4 give 6.0.
 */
package rus.sketchpad.helpers.expressions.evaluation;

final class ConstantSubtraction implements CompiledNode {

    final CompiledNode operand;
    final double constant;

    ConstantSubtraction(CompiledNode operand, double constant) {
        this.operand = operand;
        this.constant = constant;
    }

    public Object eval() {

        final double left = ExpressionEvaluator.toDouble(operand.eval());
        final double right = constant;

        return right - left;
    }
}
