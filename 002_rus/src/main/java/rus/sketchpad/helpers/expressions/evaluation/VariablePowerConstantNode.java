/*
 * Raises a value looked up by name in the FunctionRegistry to a fixed exponent, performing the
 * lookup on every eval.
 */
package rus.sketchpad.helpers.expressions.evaluation;

import rus.sketchpad.helpers.runtime.FunctionRegistry;

final class VariablePowerConstantNode implements CompiledNode {
    final FunctionRegistry context;
    final String variableName;
    final double exponent;

    VariablePowerConstantNode(FunctionRegistry context, String variableName, double exponent) {
        this.context = context;
        this.variableName = variableName;
        this.exponent = exponent;
    }

    public Object eval() {
        // Value 16 with exponent 0.5 gives 4.0.
        return Math.pow(ExpressionEvaluator.toDouble(context.getConstant(variableName)), exponent);
    }
}
