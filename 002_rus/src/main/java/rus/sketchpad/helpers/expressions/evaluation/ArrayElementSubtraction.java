/*
 * Subtracts the subexpression's double value from one slot of a shared array, not the reverse, so
 * slot 5 and operand 2 give 3.0, not -3.0.
 */
package rus.sketchpad.helpers.expressions.evaluation;

final class ArrayElementSubtraction implements CompiledNode {

    final CompiledNode operand;
    final double[] values;
    final int index;

    ArrayElementSubtraction(CompiledNode operand, double[] values, int index) {
        this.operand = operand;
        this.values = values;
        this.index = index;
    }

    public Object eval() {

        final double left = ExpressionEvaluator.toDouble(operand.eval());
        final double right = values[index];

        return right - left;
    }
}
