/*
 * Adapts a script object that has a handleEvent property to an event handler. It calls that method
 * with the event as its only argument, inside an entered Rhino context, and rethrows
 * JavaScriptExceptions wrapped.
 */
package rus.sketchpad.helpers.scripting.rhino;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.WrappedException;

import eventapi.Event;
import eventapi.EventHandler;

final class ObjectHandler implements EventHandler, ScriptableWrapper {
    private final Scriptable target;
    private final Object[] args = new Object[1];

    public ObjectHandler(Scriptable target) {
        // hasProperty also searches the prototype chain. Only the presence of the property is
        // checked, not whether its value is a function.
        if (!ScriptableObject.hasProperty(target, "handleEvent"))
            throw new IllegalArgumentException("Object should have 'handleEvent' function property to be a valid handler");
        this.target = target;
    }

    public void handleEvent(Event evt) {
        // enter binds a context to the current thread; the finally block's exit keeps each enter
        // matched even when the call throws.
        Context.enter();
        try {
            args[0] = evt;
            // The target serves both as the object searched for handleEvent and as the this value
            // of the call.
            AbstractScript.callMethod(target, target, "handleEvent", args);
        } catch (JavaScriptException e) {
            throw new WrappedException(e);
        } finally {
            Context.exit();
        }
    }

    public Scriptable getScriptable() {
        return target;
    }
}
