/*
 * Reads one slot of a shared double array on every evaluation, so writes to that slot between
 * evaluations are seen.
 */
package rus.sketchpad.helpers.expressions.evaluation;

final class ArrayElement implements CompiledNode {

    final double[] values;
    final int index;

    ArrayElement(double[] values, int index) {
        this.values = values;
        this.index = index;
    }

    public Object eval() {
        return values[index];
    }
}
