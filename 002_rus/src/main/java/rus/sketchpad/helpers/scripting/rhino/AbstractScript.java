/*
 * Runs a script source through Rhino and keeps a subclass-built scope for it. A JS source is
 * compiled once into a Script, and its scope is wrapped in a ScopeDelegate. An expression source
 * is evaluated from its root node by a ContextEvaluator, which resolves functions through a
 * ScriptResolver over a static FunctionLibrary shared by every instance. Setting the source, the
 * name or the scope object calls invalidate, which drops the cached script and scope so the next
 * ensureCompiled rebuilds them. Each compile also refills the map of referenced ids that the
 * NameContext knows. Each Rhino call is bracketed by Context.enter and a Context.exit in finally.
 */
package rus.sketchpad.helpers.scripting.rhino;

import gnu.trove.THashMap;

import java.security.ProtectionDomain;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.WrappedException;

import rus.sketchpad.helpers.ChangeListenerList;
import rus.sketchpad.helpers.expressions.evaluation.ContextEvaluator;
import rus.sketchpad.helpers.expressions.evaluation.EvaluatorException;
import rus.sketchpad.helpers.runtime.FunctionRegistry;
import rus.sketchpad.helpers.runtime.FunctionLibrary;
import rus.sketchpad.helpers.scripting.CantTransformSource;
import rus.sketchpad.helpers.scripting.NameContext;
import rus.sketchpad.helpers.scripting.ScriptException;
import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.helpers.scripting.ScriptingContext;
import rus.sketchpad.helpers.scripting.SourceType;
import rus.sketchpad.model.ICanvasObject;

public abstract class AbstractScript implements ScriptingContext {
    /**
     * Used as the last path segment of getFullName, which names the compiled JS script.
     */
    private String name = "source";
    private final ProtectionDomain protectionDomain;
    private ScriptSource scriptSource = null;
    private final int optimizationLevel;
    private final NameContext nameContext;
    /**
     * Created on the first setVariable and reset to null once getVariable empties it.
     */
    Map variables = null;
    private Object javaScopeObject = null;
    /**
     * A null value means a JS source must be recompiled; refresh clears it together with scope.
     */
    private Script compiledScript = null;
    protected Scriptable scope = null;

    protected ContextEvaluator expressionEvaluator;

    /**
     * Refilled on every compile, so it holds only ids from the current source.
     */
    final Map<String, ICanvasObject> detectedDependencies = new THashMap();

    protected final ChangeListenerList changeNotifier = new ChangeListenerList(5);
    protected final ChangeEvent changeEvent = new ChangeEvent(this);

    /**
     * Static, so all scripts share one function library; each instance only gets its own
     * ScriptResolver over it.
     */
    private static final FunctionLibrary runtimeState = new FunctionLibrary();
    private ScriptResolver runtime;

    public AbstractScript(int optimizationLevel, ProtectionDomain protectionDomain, NameContext nameContext) {
        this("source", optimizationLevel, protectionDomain, nameContext);
    }

    public AbstractScript(String name, int optimizationLevel, ProtectionDomain protectionDomain, NameContext nameContext) {
        this(name, null, optimizationLevel, protectionDomain, nameContext);
    }

    public AbstractScript(String name, ScriptSource scriptSource, int optimizationLevel, ProtectionDomain protectionDomain, NameContext nameContext) {
        this.name = name;
        this.scriptSource = scriptSource;
        this.optimizationLevel = optimizationLevel;
        this.nameContext = nameContext;
        this.protectionDomain = protectionDomain;
        this.runtime = new ScriptResolver(this, runtimeState);
    }

    public void setScriptSource(ScriptSource scriptSource) {
        this.scriptSource = scriptSource;
        invalidate();
    }

    public ScriptSource getScriptSource() {
        return scriptSource;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        invalidate();
    }

    public FunctionRegistry getRuntime() {
        return runtime;
    }

    /**
     * Puts into the lazily created map; a duplicate name replaces the old value.
     */
    public void setVariable(String name, Object value) {
        if (variables == null) {
            variables = new THashMap(7);
        }
        variables.put(name, value);
    }

    // Removes the variable and returns its former value.
    public Object getVariable(String name) {
        if (variables != null) {
            Object value = variables.remove(name);
            if (variables.isEmpty()) {
                variables = null;
            }
            return value;
        }
        return null;
    }

    /**
     * Read-only view of the live map, or the shared empty map when no variable is set.
     */
    public Map getVariables() {
        if (variables != null) {
            return Collections.unmodifiableMap(variables);
        }
        return Collections.EMPTY_MAP;
    }

    public void setScopeObject(Object o) {
        setJavaScopeObject(o);
        invalidate();
    }

    /**
     * Calls the overridable refresh after clearing; in ChildScript that override also notifies
     * listeners, so invalidation spreads to children.
     */
    protected void invalidate() {
        compiledScript = null;
        scope = null;
        refresh();
    }

    public Object getScopeObject() {
        return getJavaScopeObject();
    }

    /**
     * Each call builds a new ChildScript under this one, with the same optimization level and name
     * context; withNameContext differs only in the context passed.
     */
    public ScriptingContext getRoot() {
        return new ChildScript(optimizationLevel, this, nameContext);
    }

    public ScriptingContext withNameContext(NameContext nameContext) {
        return new ChildScript(optimizationLevel, this, nameContext);
    }

    protected ProtectionDomain getProtectionDomain() {
        return protectionDomain;
    }

    protected abstract Scriptable getPrototypeScope();

    /**
     * ensureCompiled throws IllegalStateException when no source is set. Expression errors of any
     * kind are rethrown as ScriptException carrying the original message. JS sources run the
     * cached compiled script in the cached scope.
     */
    public Object execute() throws ScriptException {
        ensureCompiled();
        if (this.scriptSource.getType() == SourceType.EXPRESSION) {
            try {
                return expressionEvaluator.evaluate(this.scriptSource.getRootNode());
            }
            catch (EvaluatorException e) {
                throw new ScriptException(e.getMessage(), e);
            }
            catch (Throwable e) {
                throw new ScriptException(e.getMessage(), e);
            }
        }
        // Rhino binds a Context to the current thread; the exit in finally must pair with this
        // enter even when exec throws.
        Context context = Context.enter();
        try {
            return this.compiledScript.exec(context, this.scope);
        }
        catch (Throwable e) {
            throw new ScriptException("Error in execute script", e);
        }
        finally {
            Context.exit();
        }
    }

    /**
     * Evaluates a different source as JS inside this script's scope without caching it;
     * ensureCompiled runs first because getScope needs a set source.
     */
    public Object execute2(ScriptSource source) throws ScriptException {
        ensureCompiled();
        Context context = Context.enter();
        try {
            context.setOptimizationLevel(optimizationLevel);
            String s = source.transformTo(SourceType.JS);
            return context.evaluateString(getScope(), s, "<script>", 0, protectionDomain);
        }
        catch (Throwable e) {
            throw new ScriptException("Error in script '" + source + "'", e);
        }
        finally {
            Context.exit();
        }
    }

    /**
     * Wraps o as the evaluation scope, with the prototype scope as its prototype and this script's
     * scope as its parent. A name therefore resolves on o first, then on the prototype scope, then
     * on this script's scope chain.
     */
    public Object executeWith(ScriptSource source, Object o) throws ScriptException {
        ensureCompiled();
        Context context = Context.enter();
        try {
            context.setOptimizationLevel(optimizationLevel);
            Scriptable scriptable = Context.toObject(o, getPrototypeScope());
            scriptable.setParentScope(getScope());
            scriptable.setPrototype(getPrototypeScope());
            return context.evaluateString(scriptable, source.transformTo(SourceType.JS), "<script>", 0, protectionDomain);
        }
        catch (Throwable e) {
            throw new ScriptException("Error in script '" + source + "'", e);
        }
        finally {
            Context.exit();
        }
    }

    /**
     * Compiles first so the returned view matches the current source.
     */
    public Map getDetectedDependencies() {
        ensureCompiled();
        return Collections.unmodifiableMap(detectedDependencies);
    }

    public double toDouble(Object o) {
        return Context.toNumber(o);
    }

    public Object toType(Object o, Class c) {
        return RhinoConversions.toType(o, c);
    }

    /**
     * For a JS source ensureCompiled has already built the scope, so the branch below runs only
     * when a scope is needed for an expression.
     */
    protected Scriptable getScope() {
        ensureCompiled();
        if (scope == null) {
            // An expression source compiles no script, so its scope is made here when asked for.
            Context context = Context.enter();
            try {
                scope = new ScopeDelegate(this, createScope(context));
            }
            finally {
                Context.exit();
            }
        }
        return scope;
    }

    /**
     * With a parent named "main" and this script named "source" this gives "main/source", and
     * without a parent "/source". Only the parent's own name is used, not its full path.
     */
    protected String getFullName() {
        ScriptingContext parent = getParent();
        if (parent != null) {
            return parent.getName() + '/' + getName();
        }
        return '/' + getName();
    }

    // Expressions are never cached as compiled scripts; JS sources are compiled once until invalidated.
    protected void ensureCompiled() {
        // For an expression, compiledScript stays null, so every call repeats this branch. That
        // resets scope and re-collects dependencies, and the next getScope builds a fresh scope.
        if (compiledScript == null) {
            if (scriptSource == null) {
                throw new IllegalStateException("Script source was not set yet -- can't compile");
            }
            if (this.scriptSource.getType() == SourceType.EXPRESSION) {
                if (expressionEvaluator == null) {
                    expressionEvaluator = new ContextEvaluator(runtime);
                }
                compiledScript = null;
                scope = null;
                collectDependencies();
            }
            else {
                Context context = Context.enter();
                try {
                    context.setOptimizationLevel(optimizationLevel);
                    String fullName = getFullName();
                    // Line numbering starts at 0, and the protection domain is passed as Rhino's
                    // security domain.
                    compiledScript = context.compileString(
                        scriptSource.transformTo(SourceType.JS), fullName, 0, protectionDomain);
                    Scriptable scriptable = createScope(context);
                    scope = new ScopeDelegate(this, scriptable);
                    collectDependencies();
                }
                catch (CantTransformSource source) {
                    throw new RuntimeException("Error in compile script:" + scriptSource, source);
                }
                catch (Throwable e) {
                    throw new RuntimeException("Error in compile script:" + scriptSource, e);
                }
                finally {
                    Context.exit();
                }
            }
        }
    }

    public void addChangeListener(ChangeListener listener) {
        changeNotifier.addListener(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        changeNotifier.removeListener(listener);
    }

    /**
     * The event's source is this script; ChildScript.stateChanged checks that source before
     * invalidating.
     */
    protected void registerSelfChange() {
        changeNotifier.fireStateChanged(changeEvent);
    }

    protected abstract Scriptable createScope(Context context);

    // Records the referenced ids that the name context can resolve.
    private void collectDependencies() {
        try {
            Set ids = scriptSource.getIds();
            detectedDependencies.clear();
            for (Iterator iterator = ids.iterator(); iterator.hasNext(); ) {
                String id = (String) iterator.next();
                if (nameContext.hasName(id)) {
                    detectedDependencies.put(id, (ICanvasObject) nameContext.getValue(id));
                }
            }
        }
        catch (CantTransformSource source) {
            throw new RuntimeException(source);
        }
    }

    /**
     * Converts each argument with Context.toObject against the function's top-level scope. It then
     * calls the function with that scope as both scope and this, and discards the result. A
     * JavaScriptException is rethrown as a WrappedException.
     */
    public static void callFunction(Function function, Object[] args) {
        Context context = Context.enter();
        try {
            Scriptable scriptable = ScriptableObject.getTopLevelScope(function);
            Scriptable[] scriptables = new Scriptable[args.length];
            for (int i = 0; i < args.length; i++) {
                scriptables[i] = Context.toObject(args[i], scriptable);
            }
            function.call(context, scriptable, scriptable, scriptables);
        }
        catch (JavaScriptException e) {
            throw new WrappedException(e);
        }
        finally {
            Context.exit();
        }
    }

    /**
     * Like callFunction, but the arguments are converted against the given scope and the method is
     * looked up by name on target.
     */
    public static void callMethod(Scriptable target, Scriptable scope, String methodName, Object[] args) {
        Context.enter();

        try {
            Scriptable[] scriptables = new Scriptable[args.length];
            for (int i = 0; i < args.length; i++) {
                scriptables[i] = Context.toObject(args[i], scope);
            }
            ScriptableObject.callMethod(target, methodName, scriptables);
        }
        catch (JavaScriptException e) {
            throw new WrappedException(e);
        }
        finally {
            Context.exit();
        }
    }

    public Object getJavaScopeObject() {
        return javaScopeObject;
    }

    public void setJavaScopeObject(Object o) {
        this.javaScopeObject = o;
    }

    public int getOptimizationLevel() {
        return optimizationLevel;
    }

    public NameContext getNameContext() {
        return nameContext;
    }

    /**
     * The base version only drops cached state; it is also reached through invalidate.
     */
    public void refresh() {
        this.scope = null;
        this.compiledScript = null;
    }
}
