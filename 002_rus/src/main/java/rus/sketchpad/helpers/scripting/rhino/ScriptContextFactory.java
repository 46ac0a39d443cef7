package rus.sketchpad.helpers.scripting.rhino;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;

/**
 * Global Rhino context factory. Contexts observe their instruction count (ContextListener sets the
 * threshold), and a script that runs past the threshold is stopped.
 */
final class ScriptContextFactory extends ContextFactory {

    protected void observeInstructionCount(Context cx, int instructionCount) {
        throw new Error("Script stopped after " + instructionCount + " instructions");
    }
}
