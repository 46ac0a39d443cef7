/*
 * Exposes a canvas FunctionObject to the expression evaluator as both its own metadata and an
 * invocable. Each call converts every argument to a double and then evaluates the function. The
 * arity is read once from the function. Argument types are reported as Object, and no definitional
 * domain or symbolic definition is offered.
 */
package rus.sketchpad.helpers.scripting.rhino;

import rus.sketchpad.helpers.expressions.FunctionMetadata;
import rus.sketchpad.helpers.expressions.Invocable;
import rus.sketchpad.helpers.expressions.analyze.Transformation;
import rus.sketchpad.helpers.expressions.evaluation.ExpressionEvaluator;
import rus.sketchpad.model.impl.decorative.components.functions.FunctionObject;

class CanvasFunctionAdapter implements FunctionMetadata, Invocable {
    private final FunctionObject function;
    private final int arity;

    final AbstractScript owner;

    public CanvasFunctionAdapter(AbstractScript owner, FunctionObject function) {
        this.owner = owner;
        this.function = function;
        // The argument count is cached here, so any later change in the function's count is not
        // seen by getArity.
        this.arity = function.getArgumentsCount();
    }

    public Object invoke(Object... arguments) {
        // The array is sized by the actual call, not by the arity, so extra or missing arguments
        // go through as given.
        double[] args = new double[arguments.length];
        for (int i = 0; i < arguments.length; i++) {
            args[i] = ExpressionEvaluator.toDouble(arguments[i]);
        }
        return function.eval(args);
    }

    public FunctionMetadata getMetadata() {
        return this;
    }

    public int getArity() {
        return arity;
    }

    public Class getArgumentType(int index) {
        return Object.class;
    }

    public boolean isDefinitionalDomainSupported() {
        return false;
    }

    public Transformation getDefinition() {
        return null;
    }
}
