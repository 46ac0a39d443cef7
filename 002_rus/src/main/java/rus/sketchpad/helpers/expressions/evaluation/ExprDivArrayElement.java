/*
 * Divides the left subtree's result by the double at values[index], which is read on each eval; a
 * zero slot gives infinity or NaN, not an exception.
 */
package rus.sketchpad.helpers.expressions.evaluation;

final class ExprDivArrayElement implements CompiledNode {

    final CompiledNode left;

    final double[] values;

    final int index;



    ExprDivArrayElement( CompiledNode left, double[] values, int index ) {

        super();

        this.left = left;
        this.values = values;
        this.index = index;

    }



    public Object eval() {
        return ExpressionEvaluator.toDouble( left.eval() ) / values[index];
    }

}
