package rus.sketchpad.helpers.expressions.evaluation;

import rus.sketchpad.helpers.runtime.FunctionRegistry;

final class VariableDivideConstantNode implements CompiledNode {
    final FunctionRegistry context;
    final String variableName;
    final double constant;

    VariableDivideConstantNode(FunctionRegistry context, String variableName, double constant) {
        this.context = context;
        this.variableName = variableName;
        this.constant = constant;
    }

    public Object eval() {
        double value = ExpressionEvaluator.toDouble(context.getConstant(variableName));
        // Value 9 and constant 3 give 3.0; a zero constant gives Infinity or NaN.
        return value / constant;
    }
}
