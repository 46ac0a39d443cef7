/*
 * Subtracts values[index] from a fixed constant at each eval.
 */
package rus.sketchpad.helpers.expressions.evaluation;

final class ConstantMinusArrayElementNode implements CompiledNode {
    final double constant;
    final double[] values;
    final int index;


    ConstantMinusArrayElementNode(double constant, double[] values, int index) {
        this.constant = constant;
        this.values = values;
        this.index = index;
    }

    public Object eval() {
        // The constant comes first: constant 10 and element 3 give 7.0, not -7.0.
        return constant - values[index];
    }
}
