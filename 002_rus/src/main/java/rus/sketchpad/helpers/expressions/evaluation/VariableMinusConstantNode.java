/*
 * Subtracts a fixed constant from a value looked up by name in the FunctionRegistry, repeating the
 * lookup on every eval.
 */
package rus.sketchpad.helpers.expressions.evaluation;

import rus.sketchpad.helpers.runtime.FunctionRegistry;

final class VariableMinusConstantNode implements CompiledNode {
    final FunctionRegistry context;
    final String variableName;
    final double constant;

    VariableMinusConstantNode(FunctionRegistry context, String variableName, double constant) {
        this.context = context;
        this.variableName = variableName;
        this.constant = constant;
    }

    public Object eval() {
        double value = ExpressionEvaluator.toDouble(context.getConstant(variableName));
        // Value 7 and constant 2 give 5.0.
        return value - constant;
    }
}
