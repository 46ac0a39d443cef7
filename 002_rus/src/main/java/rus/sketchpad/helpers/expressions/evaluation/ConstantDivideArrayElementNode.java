/*
 * Divides a fixed constant by one element of a held double array at each eval.
 */
package rus.sketchpad.helpers.expressions.evaluation;

final class ConstantDivideArrayElementNode implements CompiledNode {
    final double constant;
    final double[] values;
    final int index;


    ConstantDivideArrayElementNode(double constant, double[] values, int index) {
        this.constant = constant;
        this.values = values;
        this.index = index;
    }

    public Object eval() {
        // A zero element yields Infinity or NaN.
        return constant / values[index];
    }
}
