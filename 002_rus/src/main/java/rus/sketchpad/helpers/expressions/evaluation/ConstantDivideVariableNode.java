package rus.sketchpad.helpers.expressions.evaluation;

import rus.sketchpad.helpers.runtime.FunctionRegistry;

final class ConstantDivideVariableNode implements CompiledNode {
    final FunctionRegistry context;
    final String variableName;
    final double constant;

    ConstantDivideVariableNode(FunctionRegistry context, String variableName, double constant) {
        this.context = context;
        this.variableName = variableName;
        this.constant = constant;
    }

    /**
     * The variable is the denominator and is read fresh each call. A zero value gives Infinity, or
     * NaN if the constant is 0.
     */
    @Override
    public Object eval() {
        double value = ExpressionEvaluator.toDouble(context.getConstant(variableName));
        return constant / value;
    }
}
