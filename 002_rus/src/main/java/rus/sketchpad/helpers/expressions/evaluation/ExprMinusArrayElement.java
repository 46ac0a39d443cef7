/*
 * Subtracts the double at values[index] from the left subtree's result and keeps the source order:
 * 5 from the subtree and 2 in the slot give 3.0.
 */
package rus.sketchpad.helpers.expressions.evaluation;

final class ExprMinusArrayElement implements CompiledNode {

    final CompiledNode left;

    final double[] values;

    final int index;



    ExprMinusArrayElement( CompiledNode left, double[] values, int index ) {

        super();

        this.left = left;
        this.values = values;
        this.index = index;

    }



    public Object eval() {

        return ExpressionEvaluator.toDouble( left.eval() ) -
            values[index];

    }

}
