package rus.sketchpad.helpers.expressions.evaluation;

import rus.sketchpad.helpers.runtime.FunctionRegistry;

final class NodePowerVariableNode implements CompiledNode {
    final CompiledNode base;
    final FunctionRegistry context;
    final String variableName;

    NodePowerVariableNode(final CompiledNode base,
                          final FunctionRegistry context,
                          final String variableName) {
        this.base = base;
        this.context = context;
        this.variableName = variableName;
    }

    public Object eval() {
        // The base child is evaluated before the exponent lookup; base 3 and exponent 2 give 9.0.
        return Math.pow(ExpressionEvaluator.toDouble(base.eval()), ExpressionEvaluator.toDouble(context.getConstant(variableName)));
    }
}
