package rus.sketchpad.helpers.expressions.evaluation;

/**
 * Subtree raised to a managed slot. Math.pow rules apply, so a negative base with a fractional
 * exponent gives NaN.
 */
final class PowExprByArrayElement implements CompiledNode {

    final CompiledNode left;

    final double[] values;

    final int index;



    PowExprByArrayElement( CompiledNode left, double[] values, int index ) {

        super();

        this.left = left;
        this.values = values;
        this.index = index;

    }



    public Object eval() {

        return Math.pow(
            ExpressionEvaluator.toDouble( left.eval() ),
            values[index]
        );

    }

}
