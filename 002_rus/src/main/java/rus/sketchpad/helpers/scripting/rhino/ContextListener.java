/*
 * Configures each new Rhino context for one script. It installs the shared wrap factory and, when
 * the script is secure, the shared class shutter, then sets the instruction observer threshold;
 * release does nothing.
 */
package rus.sketchpad.helpers.scripting.rhino;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;

final class ContextListener implements ContextFactory.Listener {

    final RhinoScript script;

    ContextListener(RhinoScript script) {
        this.script = script;
    }

    public void contextCreated(Context cx) {
        cx.setWrapFactory(RhinoScript.wrapFactory);
        // secure is read when each context is created, so changing it affects only contexts made
        // afterward.
        if (this.script.secure) {
            try {
                cx.setClassShutter(RhinoScript.classShutter);
            } catch (SecurityException e) {
                // Another listener has already applied a class shutter to this context.
            }
        }
        // Sets how many instructions run between calls to the factory's instruction observer.
        cx.setInstructionObserverThreshold(1000000000);
    }

    public void contextReleased(Context cx) {
    }
}
