package rus.sketchpad.helpers.scripting;

import java.util.Map;

import javax.swing.event.ChangeListener;

import rus.sketchpad.helpers.runtime.FunctionRegistry;

/**
 * Context for JS execution:
 * - name context, scope object are defined here
 */
public interface ScriptingContext {
    /**
     * Root has no parent.
     */
    ScriptingContext getParent();

    void setScriptSource(ScriptSource scriptSource);

    ScriptSource getScriptSource();

    String getName();

    void setName(String name);

    // this object
    void setScopeObject(Object thisObject);

    Object getScopeObject();

    // root of the parent hierarchy
    ScriptingContext getRoot();

    ScriptingContext withNameContext(NameContext localNames);

    void setVariable(String name, Object newValue);

    /**
     * @return variable if exists, or variable of parent with that name
     */
    Object getVariable(String name);

    Map getVariables();

    /**
     * Runs the source set by setScriptSource, unlike execute2 and executeWith, which take a
     * source.
     */
    Object execute() throws ScriptException;

    /**
     * Runs temporary source, as self.
     */
    Object execute2(ScriptSource source) throws ScriptException;

    /**
     * Same as above, but with new this
     */
    Object executeWith(ScriptSource source, Object thisObject) throws ScriptException;

    /**
     * Tries to evaluate script source in context, tracks identifiers, and performs conversion.
     * Only ones are not from context.
     */
    Map getDetectedDependencies();

    double toDouble(Object value);

    Object toType(Object value, Class target);

    // context of local varaibles (could be empty) 
    NameContext getNameContext();

    // add / remove listeners of variable or source chages
    void addChangeListener(ChangeListener changeListener);

    void removeChangeListener(ChangeListener changeListener);

    /**
     * Listeners registered through addChangeListener are told about variable or source changes.
     */
    void refresh();

    // detach from parents
    void detach();

    void release();

    // access to functions
    FunctionRegistry getRuntime();
}
