/*
 * Adds a fixed constant to one element of a held double array, reading the element each time eval
 * is called.
 */
package rus.sketchpad.helpers.expressions.evaluation;

final class ConstantPlusArrayElementNode implements CompiledNode {
    final double constant;
    final double[] values;
    final int index;


    ConstantPlusArrayElementNode(double constant, double[] values, int index) {
        this.constant = constant;
        this.values = values;
        this.index = index;
    }

    public Object eval() {
        return constant + values[index];
    }
}
