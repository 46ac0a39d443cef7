package rus.sketchpad.helpers.expressions.evaluation;

import rus.sketchpad.helpers.runtime.FunctionRegistry;

/**
 * Subtree minus a registry variable. The left side is evaluated first, then the variable is looked
 * up by name on every call.
 */
final class ExprMinusVariable implements CompiledNode {

    final CompiledNode left;

    final FunctionRegistry variables;

    final String variableName;



    ExprMinusVariable( CompiledNode left, FunctionRegistry variables, String variableName ) {

        super();

        this.left = left;
        this.variables = variables;
        this.variableName = variableName;

    }



    public Object eval() {

        return ExpressionEvaluator.toDouble( left.eval() ) -
            ExpressionEvaluator.toDouble( variables.getConstant( variableName ) );

    }

}
