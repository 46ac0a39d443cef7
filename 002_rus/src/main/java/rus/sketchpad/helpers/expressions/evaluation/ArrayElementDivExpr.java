/*
 * Divides the double at values[index] by the right subtree's result. The slot is read on every
 * eval, and a zero divisor yields infinity or NaN rather than an exception.
 */
package rus.sketchpad.helpers.expressions.evaluation;

final class ArrayElementDivExpr implements CompiledNode {

    final CompiledNode right;

    final double[] values;

    final int index;



    ArrayElementDivExpr( CompiledNode right, double[] values, int index ) {

        super();

        this.right = right;
        this.values = values;
        this.index = index;

    }



    public Object eval() {

        final double r = ExpressionEvaluator.toDouble( right.eval() );
        return values[index] / r;

    }

}
