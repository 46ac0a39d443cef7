/*
 * Adds the operand's double value to values[index], which is read on each eval from the caller's
 * array, so later writes to that array show up in the results.
 */
package rus.sketchpad.helpers.expressions.evaluation;

final class ArrayElementAddNode implements ExpressionNode {

    ArrayElementAddNode(ExpressionNode operand, double[] wholeSeries, int index) {
        this.operand = operand;
        values = wholeSeries;
        this.index = index;
    }

    @Override
    public Object eval() {
        double doubleOperand = ValueConverter.toDouble(operand.eval());
        return values[index] + doubleOperand;
    }

    final ExpressionNode operand;
    final double[] values;
    final int index;
}
