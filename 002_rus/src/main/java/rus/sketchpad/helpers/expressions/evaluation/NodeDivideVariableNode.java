package rus.sketchpad.helpers.expressions.evaluation;

import rus.sketchpad.helpers.runtime.FunctionRegistry;

final class NodeDivideVariableNode implements CompiledNode {
    final CompiledNode numerator;
    final FunctionRegistry context;
    final String variableName;

    NodeDivideVariableNode(final CompiledNode numerator,
                          final FunctionRegistry context,
                          final String variableName) {
        this.numerator = numerator;
        this.context = context;
        this.variableName = variableName;
    }

    public Object eval() {
        // The child is evaluated before the registry lookup, by Java's left-to-right operand
        // order.
        return ExpressionEvaluator.toDouble(numerator.eval()) / ExpressionEvaluator.toDouble(context.getConstant(variableName));
    }
}
