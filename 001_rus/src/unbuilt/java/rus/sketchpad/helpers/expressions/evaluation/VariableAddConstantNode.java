/*
 * Reads the named variable from the VariableStore on each eval, so its current value is used,
 * converts it to double and adds the fixed constant.
 */
package rus.sketchpad.helpers.expressions.evaluation;

import rus.sketchpad.helpers.runtime.VariableStore;

final class VariableAddConstantNode implements ExpressionNode {

    VariableAddConstantNode(VariableStore variables, String id, double constant) {
        this.variables = variables;
        name = id;
        this.constant = constant;
    }

    @Override
    public Object eval() {
        return ValueConverter.toDouble(variables.getVariable(name)) + constant;
    }

    final VariableStore variables;
    final String name;
    final double constant;
}
