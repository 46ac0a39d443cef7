/*
 * Raises a fixed constant to the power of values[index] at each eval.
 */
package rus.sketchpad.helpers.expressions.evaluation;

final class ConstantPowerArrayElementNode implements CompiledNode {
    final double constant;
    final double[] values;
    final int index;


    ConstantPowerArrayElementNode(double constant, double[] values, int index) {
        this.constant = constant;
        this.values = values;
        this.index = index;
    }

    public Object eval() {
        // The constant is the base: constant 2 and element 3 give 8.0.
        return Math.pow(constant,values[index]);
    }
}
