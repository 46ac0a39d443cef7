/*
 * Adds a fixed constant to values[index]; an out-of-range index throws
 * ArrayIndexOutOfBoundsException when eval runs, not at construction.
 */
package rus.sketchpad.helpers.expressions.evaluation;

final class ArrayElementPlusConstantNode implements CompiledNode {
    final double[] values;
    final int index;
    final double constant;

    ArrayElementPlusConstantNode(double[] values, int index, double constant) {
        this.values = values;
        this.index = index;
        this.constant = constant;
    }


    public Object eval() {
        return values[index] + constant;
    }
}
