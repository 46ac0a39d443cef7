package rus.sketchpad.helpers.expressions.evaluation;

import rus.sketchpad.helpers.runtime.FunctionRegistry;

/**
 * An evaluator that calls into a FunctionRegistry to perform function calls and variable lookups.
 */
public class ContextEvaluator extends ExpressionEvaluator {
    private final FunctionRegistry context;

    public ContextEvaluator(final FunctionRegistry context) {
        this.context = context;
    }

    /**
     * Each call goes to the registry when the expression is evaluated, not when this evaluator is
     * built.
     */
    @Override
    protected Object callFunction(String name, Object[] args) {
        return context.call(name, args);
    }

    /**
     * Variables resolve through the registry's constants, so a value changed there shows up on the
     * next evaluation.
     */
    @Override
    protected Object lookupVariable(String name) {
        return context.getConstant(name);
    }
}
