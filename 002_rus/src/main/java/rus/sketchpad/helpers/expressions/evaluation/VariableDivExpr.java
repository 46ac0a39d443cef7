package rus.sketchpad.helpers.expressions.evaluation;

import rus.sketchpad.helpers.runtime.FunctionRegistry;

/**
 * Registry variable divided by a subtree. This is double division, so a zero divisor yields
 * Infinity or NaN rather than throwing.
 */
final class VariableDivExpr implements CompiledNode {

    final FunctionRegistry variables;

    final String variableName;

    final CompiledNode right;



    VariableDivExpr( FunctionRegistry variables, String variableName, CompiledNode right ) {

        super();

        this.variables = variables;
        this.variableName = variableName;
        this.right = right;

    }



    public Object eval() {

        return ExpressionEvaluator.toDouble( variables.getConstant( variableName ) ) /
            ExpressionEvaluator.toDouble( right.eval() );

    }

}
