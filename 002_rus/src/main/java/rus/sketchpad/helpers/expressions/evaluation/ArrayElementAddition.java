/*
 * Adds the double value of a subexpression to one slot of a shared array, rereading the slot on
 * every evaluation, so slot 5 and operand 2 give 7.0.
 */
package rus.sketchpad.helpers.expressions.evaluation;

final class ArrayElementAddition implements CompiledNode {

    final CompiledNode operand;
    final double[] values;
    final int index;

    ArrayElementAddition(CompiledNode operand, double[] values, int index) {
        this.operand = operand;
        this.values = values;
        this.index = index;
    }

    public Object eval() {

        final double left = ExpressionEvaluator.toDouble(operand.eval());
        final double right = values[index];

        return right + left;
    }
}
