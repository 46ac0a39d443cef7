/*
 * Multiplies the double values of both child nodes, evaluating left before right, and returns the
 * product as a boxed Double.
 */
package rus.sketchpad.helpers.expressions.evaluation;

final class MultiplyNode implements ExpressionNode {

    MultiplyNode(ExpressionNode left, ExpressionNode right) {
        this.left = left;
        this.right = right;
    }

    @Override
    public Object eval() {
        return ValueConverter.toDouble(left.eval()) * ValueConverter.toDouble(right.eval());
    }

    final ExpressionNode left;
    final ExpressionNode right;

}
