/*
 * Raises left to the power of right, both converted to double, through Math.pow; a negative base
 * with a fractional exponent gives NaN.
 */
package rus.sketchpad.helpers.expressions.evaluation;

final class PowerNode implements ExpressionNode {

    PowerNode(ExpressionNode left, ExpressionNode right) {
        this.left = left;
        this.right = right;
    }

    @Override
    public Object eval() {
        return Math.pow(ValueConverter.toDouble(left.eval()), ValueConverter.toDouble(right.eval()));
    }

    final ExpressionNode left;
    final ExpressionNode right;
}
