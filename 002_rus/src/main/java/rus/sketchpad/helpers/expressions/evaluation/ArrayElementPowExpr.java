/*
 * Raises the double at values[index] to the right subtree's result through Math.pow, reading the
 * slot on each eval; for example, 4 in the slot and 0.5 on the right give 2.0.
 */
package rus.sketchpad.helpers.expressions.evaluation;

final class ArrayElementPowExpr implements CompiledNode {

    final CompiledNode right;

    final double[] values;

    final int index;



    ArrayElementPowExpr( CompiledNode right, double[] values, int index ) {

        super();

        this.right = right;
        this.values = values;
        this.index = index;

    }



    public Object eval() {

        double r = ExpressionEvaluator.toDouble( right.eval() );
        return Math.pow( values[index], r );

    }

}
