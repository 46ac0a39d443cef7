/*
 * A Rhino wrapper that lets JavaScript call a FunctionComponent as a function: call converts the
 * first argument to a number, passes it to the component's eval and returns the result as a
 * Double.
 */
package rus.sketchpad.model.impl.decorative.components.functions;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

import rus.sketchpad.helpers.scripting.rhino.wrappers.EventTargetDelegateWrapper;

class FunctionObjectWrapper extends EventTargetDelegateWrapper implements Function
{
    private final FunctionComponent functionObject;

    public FunctionObjectWrapper( Scriptable globalScope, FunctionComponent obj )
    {
        super( globalScope, obj );
        this.functionObject = obj;
    }

    public Object call( Context context, Scriptable scope, Scriptable thisObj, Object[] args )
    {
        // Context.toNumber gives NaN for values that are not numeric, such as a non-numeric
        // string. Arguments after the first are ignored.
        double arg = Context.toNumber(args[0]);
        return new Double(functionObject.eval( arg ));
    }

    public Scriptable construct( Context context, Scriptable scope, Object[] args )
    {
        return null;
    }
}
