/*
 * Raises a fixed base constant to an exponent looked up by name in the FunctionRegistry, fetching
 * and converting that exponent on every eval.
 */
package rus.sketchpad.helpers.expressions.evaluation;

import rus.sketchpad.helpers.runtime.FunctionRegistry;

final class ConstantPowerVariableNode implements CompiledNode {
    final FunctionRegistry context;
    final String variableName;
    final double constant;

    ConstantPowerVariableNode(FunctionRegistry context, String variableName, double constant) {
        this.context = context;
        this.variableName = variableName;
        this.constant = constant;
    }

    public Object eval() {
        double value = ExpressionEvaluator.toDouble(context.getConstant(variableName));
        // Base 10 with exponent 2 gives 100.0.
        return Math.pow(constant,value);
    }
}
