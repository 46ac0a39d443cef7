package rus.sketchpad.helpers.scripting;

/**
 * The context returned may belong to an ancestor rather than to this holder.
 */
public interface ScriptingContextHolder {
    /**
     * Valid script context if exists (self, parent, or parent of parents)
     */
    ScriptingContext getScriptingContext();
}
