/*
 * Divides the left operand's double value by the right's in double arithmetic, so a zero
 * denominator gives Infinity or NaN instead of throwing, and 1/0 gives Infinity.
 */
package rus.sketchpad.helpers.expressions.evaluation;

final class Division implements CompiledNode {

    final CompiledNode left;
    final CompiledNode right;

    Division(CompiledNode left, CompiledNode right) {
        this.left = left;
        this.right = right;
    }

    public Object eval() {

        final double numerator = ExpressionEvaluator.toDouble(left.eval());
        final double denominator = ExpressionEvaluator.toDouble(right.eval());

        return numerator / denominator;
    }
}
