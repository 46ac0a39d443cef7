package rus.sketchpad.helpers.expressions.evaluation;

import rus.sketchpad.helpers.runtime.FunctionRegistry;

final class VariableTimesConstantNode implements CompiledNode {
    final FunctionRegistry context;
    final String variableName;
    final double constant;

    VariableTimesConstantNode(FunctionRegistry context, String variableName, double constant) {
        this.context = context;
        this.variableName = variableName;
        this.constant = constant;
    }

    public Object eval() {
        double value = ExpressionEvaluator.toDouble(context.getConstant(variableName));
        // Value 4 and constant 2.5 give 10.0.
        return value * constant;
    }
}
