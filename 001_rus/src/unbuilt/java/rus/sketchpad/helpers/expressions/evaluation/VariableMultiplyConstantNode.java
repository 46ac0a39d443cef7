/*
 * Looks up the named variable on each eval, converts it to double and multiplies it by the fixed
 * constant, so value 5 with constant 3 gives 15.0.
 */
package rus.sketchpad.helpers.expressions.evaluation;

import rus.sketchpad.helpers.runtime.VariableStore;

final class VariableMultiplyConstantNode implements ExpressionNode {

    VariableMultiplyConstantNode(VariableStore variables, String id, double constant) {
        this.variables = variables;
        name = id;
        this.constant = constant;
    }

    @Override
    public Object eval() {
        return ValueConverter.toDouble(variables.getVariable(name)) * constant;
    }

    final VariableStore variables;
    final String name;
    final double constant;
}
