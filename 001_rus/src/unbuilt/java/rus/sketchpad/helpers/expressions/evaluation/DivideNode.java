/*
 * Divides left by right after both are converted to double; dividing by zero gives Infinity or NaN
 * rather than throwing.
 */
package rus.sketchpad.helpers.expressions.evaluation;

final class DivideNode implements ExpressionNode {

    DivideNode(ExpressionNode left, ExpressionNode right) {
        this.left = left;
        this.right = right;
    }

    @Override
    public Object eval() {
        return ValueConverter.toDouble(left.eval()) / ValueConverter.toDouble(right.eval());
    }

    final ExpressionNode left;
    final ExpressionNode right;

}
