package rus.sketchpad.helpers.expressions.evaluation;

final class DifferenceNode implements CompiledNode {
    final CompiledNode left;
    final CompiledNode right;

    DifferenceNode(CompiledNode left, CompiledNode right) {
        this.left = left;
        this.right = right;
    }

    /**
     * Computes left minus right, evaluating left first. Swapping the children changes the sign.
     */
    public Object eval() {
        return ExpressionEvaluator.toDouble(left.eval()) - ExpressionEvaluator.toDouble(right.eval());
    }
}
