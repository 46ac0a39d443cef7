package rus.sketchpad.helpers.expressions.evaluation;

import rus.sketchpad.helpers.runtime.FunctionRegistry;

/**
 * Constant-on-the-left form of variable times constant. The variable is read fresh on every
 * evaluation, so registry changes apply.
 */
final class ConstantTimesVariableNode implements CompiledNode {
    final FunctionRegistry context;
    final String variableName;
    final double constant;
    @Override
    public Object eval() {
        double value = ExpressionEvaluator.toDouble(context.getConstant(variableName));
        return constant * value;
    }

    ConstantTimesVariableNode(FunctionRegistry context,
                              String variableName,
                              double constant) {
        this.context = context;
        this.variableName = variableName;
        this.constant = constant;
    }

}
