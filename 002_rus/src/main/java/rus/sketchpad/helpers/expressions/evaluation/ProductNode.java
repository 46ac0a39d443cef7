package rus.sketchpad.helpers.expressions.evaluation;

final class ProductNode implements CompiledNode {
    final CompiledNode left;
    final CompiledNode right;

    ProductNode(CompiledNode left, CompiledNode right) {
        this.left = left;
        this.right = right;
    }

    /**
     * The left operand is evaluated before the right, which matters if either calls a function.
     */
    public Object eval() {
        return ExpressionEvaluator.toDouble(left.eval()) * ExpressionEvaluator.toDouble(right.eval());
    }
}
