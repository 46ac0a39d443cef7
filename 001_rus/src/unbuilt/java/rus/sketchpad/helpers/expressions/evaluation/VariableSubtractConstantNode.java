/*
 * Looks up the named variable on each eval, converts it to double and subtracts the fixed
 * constant, so value 7 with constant 2 gives 5.0.
 */
package rus.sketchpad.helpers.expressions.evaluation;

import rus.sketchpad.helpers.runtime.VariableStore;

final class VariableSubtractConstantNode implements ExpressionNode {

    VariableSubtractConstantNode(VariableStore variables, String id, double constant) {
        this.variables = variables;
        name = id;
        this.constant = constant;
    }

    @Override
    public Object eval() {
        return ValueConverter.toDouble(variables.getVariable(name)) - constant;
    }

    final VariableStore variables;
    final String name;
    final double constant;
}
