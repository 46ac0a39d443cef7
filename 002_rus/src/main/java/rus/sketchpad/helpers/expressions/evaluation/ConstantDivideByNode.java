package rus.sketchpad.helpers.expressions.evaluation;

/**
 * Computes dividend / operand, so the stored constant is the numerator. With dividend 1 and
 * operand 0 the result is Infinity, not an exception.
 */
final class ConstantDivideByNode implements CompiledNode {
    final CompiledNode operand;
    final double dividend;

    ConstantDivideByNode(final CompiledNode operand, final double dividend) {
        this.operand = operand;
        this.dividend = dividend;
    }

    public Object eval() {
        final double denominator = ExpressionEvaluator.toDouble(operand.eval());
        return dividend / denominator;
    }
}
