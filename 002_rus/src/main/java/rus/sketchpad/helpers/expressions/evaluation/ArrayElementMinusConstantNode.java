/*
 * Subtracts a fixed constant from one element of a held double array; only the array reference is
 * stored, so eval sees later writes to it.
 */
package rus.sketchpad.helpers.expressions.evaluation;

final class ArrayElementMinusConstantNode implements CompiledNode {
    final double[] values;
    final int index;
    final double constant;

    ArrayElementMinusConstantNode(double[] values, int index, double constant) {
        this.values = values;
        this.index = index;
        this.constant = constant;
    }


    public Object eval() {
        return values[index] - constant;
    }
}
