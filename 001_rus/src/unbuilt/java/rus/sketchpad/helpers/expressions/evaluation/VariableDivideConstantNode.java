/*
 * Looks up the named variable on each eval, converts it to double and divides it by the fixed
 * constant; a zero constant gives Infinity or NaN.
 */
package rus.sketchpad.helpers.expressions.evaluation;

import rus.sketchpad.helpers.runtime.VariableStore;

final class VariableDivideConstantNode implements ExpressionNode {

    VariableDivideConstantNode(VariableStore variables, String id, double constant) {
        this.variables = variables;
        name = id;
        this.constant = constant;
    }

    @Override
    public Object eval() {
        return ValueConverter.toDouble(variables.getVariable(name)) / constant;
    }

    final VariableStore variables;
    final String name;
    final double constant;
}
