/*
 * Adds a fixed constant to a value looked up by name in the FunctionRegistry on every eval.
 */
package rus.sketchpad.helpers.expressions.evaluation;

import rus.sketchpad.helpers.runtime.FunctionRegistry;

final class ConstantPlusVariableNode implements CompiledNode {
    final FunctionRegistry context;
    final String variableName;
    final double constant;
    ConstantPlusVariableNode(FunctionRegistry context, String variableName, double constant) {
        this.context = context;
        this.variableName = variableName;
        this.constant = constant;
    }


    @Override
    public Object eval() {
        // The sum is boxed as a Double because eval returns Object.
        double value = ExpressionEvaluator.toDouble(context.getConstant(variableName));
        return constant + value;
    }
}
