/*
 * Subtracts a registry value from a fixed constant; the value is fetched by name and converted to
 * double at each eval.
 */
package rus.sketchpad.helpers.expressions.evaluation;

import rus.sketchpad.helpers.runtime.FunctionRegistry;

final class ConstantMinusVariableNode implements CompiledNode {
    final FunctionRegistry context;
    final String variableName;
    final double constant;

    ConstantMinusVariableNode(FunctionRegistry context, String variableName, double constant) {
        this.context = context;
        this.variableName = variableName;
        this.constant = constant;
    }

    @Override
    public Object eval() {
        double value = ExpressionEvaluator.toDouble(context.getConstant(variableName));
        // Constant 5 and looked-up value 2 give 3.0; the reversed order would give -3.0.
        return constant - value;
    }
}
