/*
 * Divides one element of a held double array by a fixed constant, reading the element afresh on
 * each eval.
 */
package rus.sketchpad.helpers.expressions.evaluation;

final class ArrayElementDivideConstantNode implements CompiledNode {
    final double[] values;
    final int index;
    final double constant;

    ArrayElementDivideConstantNode(double[] values, int index, double constant) {
        this.values = values;
        this.index = index;
        this.constant = constant;
    }

    public Object eval() {
        // A zero constant yields Infinity or NaN.
        return values[index] / constant;
    }
}
