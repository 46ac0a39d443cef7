/*
 * Looks up the named variable on each eval and raises its double value to the fixed exponent with
 * Math.pow, so value 2 with exponent 3 gives 8.0.
 */
package rus.sketchpad.helpers.expressions.evaluation;

import rus.sketchpad.helpers.runtime.VariableStore;

final class VariablePowerNode implements ExpressionNode {

    VariablePowerNode(VariableStore variables, String id, double exponent) {
        this.variables = variables;
        name = id;
        this.exponent = exponent;
    }

    @Override
    public Object eval() {
        return Math.pow(ValueConverter.toDouble(variables.getVariable(name)), exponent);
    }

    final VariableStore variables;
    final String name;
    final double exponent;
}
