package rus.sketchpad.helpers.expressions.evaluation;

final class Addition implements CompiledNode {

    final CompiledNode left;
    final CompiledNode right;

    Addition(CompiledNode left, CompiledNode right) {
        this.left = left;
        this.right = right;
    }

    public Object eval() {
        return ExpressionEvaluator.toDouble(left.eval()) + ExpressionEvaluator.toDouble(right.eval());
    }
}
