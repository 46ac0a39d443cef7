/*
 * Lets a Java wrapper hand back the script object it stands for.
 */
package rus.sketchpad.helpers.scripting.rhino;

import org.mozilla.javascript.Scriptable;

public interface ScriptableWrapper {
    public Scriptable getScriptable();
}
