/*
 * Adapts a script Function to an event handler by passing each event as the only argument to
 * AbstractScript.callFunction. JavaScriptExceptions are rethrown wrapped, and getScriptable
 * returns the original function.
 */
package rus.sketchpad.helpers.scripting.rhino;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.WrappedException;

import eventapi.Event;
import eventapi.EventHandler;

final class FunctionHandler implements EventHandler, ScriptableWrapper {
    private final Function function;
    /**
     * One argument array is reused for every event, so concurrent events on the same handler share
     * it.
     */
    private final Object[] args = new Object[1];

    public FunctionHandler(Function function) {
        this.function = function;
    }

    public void handleEvent(Event evt) {
        try {
            args[0] = evt;
            AbstractScript.callFunction(function, args);
        } catch (JavaScriptException e) {
            throw new WrappedException(e);
        }
    }

    public Scriptable getScriptable() {
        return function;
    }
}
