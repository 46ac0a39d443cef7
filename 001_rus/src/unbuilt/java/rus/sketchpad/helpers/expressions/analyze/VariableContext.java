/*
 * A RuntimeContext over another context that substitutes a numeric value for one named variable,
 * so its DoubleEvaluator can evaluate an expression at a chosen point. evaluateAt stores the value
 * and then evaluates; every other lookup and function call goes to the wrapped context.
 */
package rus.sketchpad.helpers.expressions.analyze;

import rus.sketchpad.helpers.expressions.Expression;
import rus.sketchpad.helpers.expressions.FunctionDefinition;
import rus.sketchpad.helpers.expressions.evaluation.DoubleEvaluator;
import rus.sketchpad.helpers.expressions.evaluation.Evaluator;
import rus.sketchpad.helpers.runtime.RuntimeContext;

class VariableContext implements RuntimeContext {
    private final RuntimeContext context;
    private final Evaluator evaluator;
    private String varName;
    /**
     * Set by evaluateAt just before each evaluation and read by getValue, so overlapping
     * evaluateAt calls on one instance would see each other's value.
     */
    private transient double currentValue;
    public VariableContext(RuntimeContext context, final String varName)
    {
        this.context = context;
        this.varName = varName;
        evaluator = new DoubleEvaluator(this);
    }
    public double evaluateAt(Expression expression, double value)
    {
        this.currentValue = value;
        return evaluator.evaluate(expression);
    }
    @Override
    public Object invoke(String functionName, Object... parameters) {
        return context.invoke(functionName, parameters);
    }

    @Override
    public FunctionDefinition getFunction(String name) {
        return context.getFunction(name);
    }

    @Override
    public boolean hasFunction(String name) {
        return context.hasFunction(name);
    }

    @Override
    public Object getValue(String var) {
        // The variable's name shadows any value the wrapped context holds for it.
        if (var.equals(varName))
            return currentValue;
        return context.getValue(var);
    }

    @Override
    public boolean isDefined(String name) {
        // The variable counts as defined even when the wrapped context lacks it.
        return context.isDefined(name) || name.equals(varName);
    }
    
}
