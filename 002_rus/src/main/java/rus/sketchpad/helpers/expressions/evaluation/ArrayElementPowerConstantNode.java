/*
 * Raises values[index] to a fixed constant power on each eval.
 */
package rus.sketchpad.helpers.expressions.evaluation;

final class ArrayElementPowerConstantNode implements CompiledNode {
    final double[] values;
    final int index;
    final double constant;

    ArrayElementPowerConstantNode(double[] values, int index, double constant) {
        this.values = values;
        this.index = index;
        this.constant = constant;
    }

    public Object eval() {
        // Element 4.0 with constant 0.5 gives 2.0; a negative element with a fractional constant
        // gives NaN.
        return Math.pow( values[index], constant);
    }
}
