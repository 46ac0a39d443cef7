/*
 * Exposes a function object to Rhino scripts as a callable that evaluates the function at its
 * first argument and returns the result as a Double.
 */
package rus.sketchpad.model.impl.decorative.components.functions;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

import rus.sketchpad.helpers.scripting.rhino.wrappers.EventTargetDelegateWrapper;

class FunctionObjectWrapper extends EventTargetDelegateWrapper implements Function {
    private final FunctionObject function;

    public FunctionObjectWrapper(Scriptable s, FunctionObject fo) {
        super(s, fo);
        this.function = fo;
    }

    public Object call(Context context, Scriptable scope, Scriptable thisObj, Object[] args) {
        // Only the first argument is used, converted with Rhino's number rules; a call with no
        // arguments evaluates at NaN.
        double val = args.length > 0 ? Context.toNumber(args[0]) : Double.NaN;
        return new Double(this.function.eval(val));
    }

    public Scriptable construct(Context context, Scriptable scope, Object[] args) {
        return null;
    }
}
