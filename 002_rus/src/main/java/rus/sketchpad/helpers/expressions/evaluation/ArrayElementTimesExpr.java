/*
 * Multiplies the double at values[index] by the right subtree's result. The subtree is evaluated
 * first and the slot is read after it, so the product uses the array's contents at eval time.
 */
package rus.sketchpad.helpers.expressions.evaluation;

final class ArrayElementTimesExpr implements CompiledNode {

    final CompiledNode right;

    final double[] values;

    final int index;



    ArrayElementTimesExpr( CompiledNode right, double[] values, int index ) {

        super();

        this.right = right;
        this.values = values;
        this.index = index;

    }



    public Object eval() {

        final double r = ExpressionEvaluator.toDouble( right.eval() );
        return values[index] * r;

    }

}
