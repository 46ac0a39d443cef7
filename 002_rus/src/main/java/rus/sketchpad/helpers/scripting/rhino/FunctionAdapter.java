/*
 * Exposes a ScalarFunction1 to the expression evaluator as both its metadata and its invocable.
 * Calls convert their arguments to doubles and pass them to the wrapped function. The metadata
 * reports a double argument and the function's own definition.
 */
package rus.sketchpad.helpers.scripting.rhino;

import rus.sketchpad.helpers.expressions.FunctionMetadata;
import rus.sketchpad.helpers.expressions.Invocable;
import rus.sketchpad.helpers.expressions.analyze.Transformation;
import rus.sketchpad.helpers.expressions.evaluation.ExpressionEvaluator;
import rus.sketchpad.model.impl.decorative.components.functions.ScalarFunction1;

class FunctionAdapter implements FunctionMetadata, Invocable {
    private final ScalarFunction1 function;
    final AbstractScript scope;

    public FunctionAdapter(AbstractScript scope, ScalarFunction1 function) {
        this.scope = scope;
        this.function = function;
    }

    public Object invoke(Object... args) {
        double[] values = new double[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = ExpressionEvaluator.toDouble(args[i]);
        }
        return function.eval(values);
    }

    public FunctionMetadata getMetadata() {
        return this;
    }

    /**
     * Reported arity is fixed at one and each argument is typed as double.
     */
    public int getArity() {
        return 1;
    }

    public Class getArgumentType(int index) {
        return double.class;
    }

    public boolean isDefinitionalDomainSupported() {
        return true;
    }

    public Transformation getDefinition() {
        return function.getDefinition();
    }
}
