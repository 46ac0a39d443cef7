package rus.sketchpad.helpers.expressions.evaluation;

import rus.sketchpad.helpers.runtime.FunctionRegistry;

/**
 * Registry variable raised to a subtree. The variable is looked up before the exponent is
 * evaluated, and Math.pow rules apply.
 */
final class VariablePowExpr implements CompiledNode {

    final FunctionRegistry variables;

    final String variableName;

    final CompiledNode right;



    VariablePowExpr( FunctionRegistry variables, String variableName, CompiledNode right ) {

        super();

        this.variables = variables;
        this.variableName = variableName;
        this.right = right;

    }



    public Object eval() {

        return Math.pow(
            ExpressionEvaluator.toDouble( variables.getConstant( variableName ) ),
            ExpressionEvaluator.toDouble( right.eval() )
        );

    }

}
