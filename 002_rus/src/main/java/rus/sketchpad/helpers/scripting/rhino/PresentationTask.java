/*
 * Defers a call to RhinoGlobalLibrary.presentation, keeping the context, scope, arguments and
 * function captured at construction until run is called.
 */
package rus.sketchpad.helpers.scripting.rhino;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

final class PresentationTask implements Runnable {
    final Context context;
    final Scriptable scope;
    final Object[] args;
    final Function function;

    PresentationTask(Context context, Scriptable scope, Object[] args, Function function) {
        this.context = context;
        this.scope = scope;
        this.args = args;
        this.function = function;
    }

    public void run() {
        RhinoGlobalLibrary.presentation(context, scope, args, function);
    }
}
