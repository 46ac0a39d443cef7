/*
 * Resolves function and constant names for expression evaluation, using a fallback registry and
 * the canvas objects in the owner's detected dependencies. For functions the fallback wins. For
 * constants the detected dependencies win, then the owner's variables, then the fallback. A name
 * found nowhere raises an undefined-function or undefined-variable evaluator exception.
 */
package rus.sketchpad.helpers.scripting.rhino;

import rus.sketchpad.helpers.expressions.Invocable;
import rus.sketchpad.helpers.expressions.evaluation.EvaluatorException;
import rus.sketchpad.helpers.expressions.evaluation.ExpressionEvaluator;
import rus.sketchpad.helpers.runtime.FunctionRegistry;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.impl.decorative.components.functions.FunctionObject;
import rus.sketchpad.model.impl.decorative.components.functions.ScalarFunction1;

final class ScriptResolver implements FunctionRegistry {
    private final FunctionRegistry fallback;

    final AbstractScript owner;

    ScriptResolver(AbstractScript owner, FunctionRegistry fallback) {
        this.owner = owner;
        this.fallback = fallback;
    }

    public Object call(String name, Object... args) {
        // Checking the fallback first means a registry function shadows a canvas object with the
        // same name.
        if (fallback.hasFunction(name)) {
            return fallback.call(name, args);
        } else {
            ICanvasObject object = owner.detectedDependencies.get(name);
            if (object != null) {
                // A dependency that exists but is not a FunctionObject is handled like an unknown
                // name.
                if (object instanceof FunctionObject) {
                    FunctionObject function = (FunctionObject) object;
                    // Only the first argument is used. A missing argument is taken as NaN.
                    double arg = args.length > 0 ? ExpressionEvaluator.toDouble(args[0]) : Double.NaN;
                    return function.eval(arg);
                }
            }
            // throws exception
            throw EvaluatorException.undefinedFunction(name);
        }
    }

    public Invocable getFunction(String name) {
        if (fallback.hasFunction(name)) {
            return fallback.getFunction(name);
        } else {
            ICanvasObject object = owner.detectedDependencies.get(name);
            if (object != null) {
                // The ScalarFunction1 test comes first, so an object matching both types gets a
                // FunctionAdapter. Each lookup builds a new adapter.
                if (object instanceof ScalarFunction1) {
                    ScalarFunction1 scalarFunction = (ScalarFunction1) object;
                    return new FunctionAdapter(owner, scalarFunction);
                } else if (object instanceof FunctionObject) {
                    FunctionObject functionObject = (FunctionObject) object;
                    return new CanvasFunctionAdapter(owner, functionObject);
                }
            }
            throw EvaluatorException.undefinedFunction(name);
        }
    }

    public boolean hasFunction(String name) {
        if (fallback.hasFunction(name)) {
            return true;
        } else {
            // Only FunctionObject dependencies count as functions here.
            ICanvasObject object = owner.detectedDependencies.get(name);
            if (object != null) {
                if (object instanceof FunctionObject) {
                    return true;
                }
            }
            return false;
        }
    }

    public Object getConstant(String name) {
        // A dependency of any type is returned as the constant value itself, so an object's name
        // resolves to the canvas object.
        ICanvasObject object = owner.detectedDependencies.get(name);
        if (object != null) return object;
        if (owner.variables != null) {
            // A variable mapped to null counts as absent here, whereas ScopeDelegate treats such a
            // key as present.
            Object result = owner.variables.get(name);
            if (result != null) return result;
        }
        if (fallback.hasConstant(name)) {
            return fallback.getConstant(name);
        }
        // throws exception
        throw EvaluatorException.undefinedVariable(name);
    }

    public boolean hasConstant(String name) {
        ICanvasObject object = owner.detectedDependencies.get(name);
        if (object != null) return true;
        if (owner.variables != null) {
            Object result = owner.variables.get(name);
            if (result != null) return true;
        }
        // The names e and π are always reported as constants, whether or not the fallback defines
        // them.
        if ("e".equals(name)) return true;
        if ("\u03c0".equals(name)) return true;
        if (fallback.hasConstant(name)) {
            return true;
        }
        return false;
    }


}
