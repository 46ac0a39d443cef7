/*
 * Subtracts right from left after converting both to double, evaluating left first; the difference
 * comes back as a boxed Double.
 */
package rus.sketchpad.helpers.expressions.evaluation;

final class SubtractNode implements ExpressionNode {

    SubtractNode(ExpressionNode left, ExpressionNode right) {
        this.left = left;
        this.right = right;
    }

    @Override
    public Object eval() {
        return ValueConverter.toDouble(left.eval()) - ValueConverter.toDouble(right.eval());
    }

    final ExpressionNode left;
    final ExpressionNode right;
}
