/*
 * Multiplies values[index] by a fixed constant each time eval runs; since only the array reference
 * is kept, updates to the array change later results.
 */
package rus.sketchpad.helpers.expressions.evaluation;

final class ArrayElementTimesConstantNode implements CompiledNode {
    final double[] values;
    final int index;
    final double constant;

    ArrayElementTimesConstantNode(double[] values, int index, double constant) {
        this.values = values;
        this.index = index;
        this.constant = constant;
    }

    public Object eval() {
        return values[index] * constant;
    }
}
