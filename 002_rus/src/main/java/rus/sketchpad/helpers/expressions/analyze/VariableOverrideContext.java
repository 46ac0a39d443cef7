/*
 * Wraps a FunctionRegistry so that one name, the variable, resolves to a settable double, while
 * functions and all other constants come from the wrapped registry. evaluate stores the value in a
 * field and then runs a ContextEvaluator built over this wrapper, so the variable reads that value
 * during the evaluation. The value stays until the next evaluate call, and hasConstant reports the
 * variable as present even when the wrapped registry lacks it.
 */
package rus.sketchpad.helpers.expressions.analyze;

import rus.sketchpad.helpers.expressions.ExpressionNode;
import rus.sketchpad.helpers.expressions.Invocable;
import rus.sketchpad.helpers.expressions.evaluation.ContextEvaluator;
import rus.sketchpad.helpers.expressions.evaluation.ExpressionEvaluator;
import rus.sketchpad.helpers.runtime.FunctionRegistry;

// to be used instead of any Context-> context only one variable mocked
class VariableOverrideContext implements FunctionRegistry {

    private final ExpressionEvaluator evaluator;
    private String variableName;
    private transient double value;
    private final FunctionRegistry context;

    public VariableOverrideContext(FunctionRegistry context, String varName) {
        super();

        this.context = context;
        this.variableName = varName;
        // The evaluator is built over this wrapper rather than the wrapped registry, so every name
        // lookup passes through the override.
        evaluator = new ContextEvaluator(this);
    }

    public double evaluate(ExpressionNode expr, double value) {
        // The value must be stored before evaluating, because getConstant reads it while the tree
        // is walked.
        this.value = value;
        return evaluator.evaluate(expr);
    }

    public Object call(String name, Object... args) {
        return context.call(name, args);
    }

    public Invocable getFunction(String name) {
        return context.getFunction(name);
    }

    public boolean hasFunction(String name) {
        return context.hasFunction(name);
    }

    // overrides only the one variable, all other names go to the wrapped context
    public Object getConstant(String name) {
        if (name.equals(variableName)) {
            // The stored double is returned autoboxed, taking precedence over any constant of the
            // same name in the wrapped registry.
            return value;
        }
        return context.getConstant(name);
    }

    public boolean hasConstant(String name) {
        return context.hasConstant(name) || name.equals(variableName);
    }
}
