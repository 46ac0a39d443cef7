package rus.sketchpad.helpers.expressions.evaluation;

import rus.sketchpad.helpers.runtime.FunctionRegistry;

/**
 * Registry variable plus a subtree. The variable is looked up by name before the right side is
 * evaluated, on every call.
 */
final class VariablePlusExpr implements CompiledNode {

    final FunctionRegistry variables;

    final String variableName;

    final CompiledNode right;



    VariablePlusExpr( FunctionRegistry variables, String variableName, CompiledNode right ) {

        super();

        this.variables = variables;
        this.variableName = variableName;
        this.right = right;

    }



    public Object eval() {

        return ExpressionEvaluator.toDouble( variables.getConstant( variableName ) ) +
            ExpressionEvaluator.toDouble( right.eval() );

    }

}
