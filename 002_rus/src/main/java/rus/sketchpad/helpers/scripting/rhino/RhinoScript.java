/*
 * Rhino-backed script whose root scope is made by wrapping the Java scope object and evaluating
 * the script source, transformed to JavaScript, inside it. Loading the class installs a
 * ScriptContextFactory as Rhino's global factory. Each instance adds a ContextListener to that
 * factory, so new contexts get the shared wrap factory and, when secure, the shared class shutter.
 * detach removes the listener and resets the wrap factory, and release adds the listener again.
 */
package rus.sketchpad.helpers.scripting.rhino;

import java.io.IOException;
import java.security.ProtectionDomain;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Scriptable;

import rus.sketchpad.helpers.ObjectUtils;
import rus.sketchpad.helpers.Resource;
import rus.sketchpad.helpers.scripting.CantTransformSource;
import rus.sketchpad.helpers.scripting.NameContext;
import rus.sketchpad.helpers.scripting.ScriptSource;
import rus.sketchpad.helpers.scripting.ScriptingContext;
import rus.sketchpad.helpers.scripting.SourceType;
import rus.sketchpad.helpers.scripting.rhino.wrappers.ScriptWrapFactory;
import scripting2.ScriptClassFilter;

public final class RhinoScript extends AbstractScript {
    private static final Log log = LogFactory.getLog(RhinoScript.class);

    /**
     * Both objects are static and shared by every instance; a refresh or detach of any script
     * resets the wrap factory for all of them.
     */
    final static ScriptWrapFactory wrapFactory = new ScriptWrapFactory();
    final static ScriptClassFilter classShutter = new ScriptClassFilter();

    /**
     * Read by ContextListener each time a context is created.
     */
    boolean secure = false;

    private final ContextFactory.Listener listener = new ContextListener(this);

    static {
        // Rhino allows the global factory to be initialized only once, which the static
        // initializer does for this class.
        ContextFactory.initGlobal(new ScriptContextFactory());
    }

    public RhinoScript(String name, int optimizationLevel, boolean secure, ProtectionDomain protectionDomain, NameContext context) {
        super(optimizationLevel, protectionDomain, context);
        this.secure = secure;
        setName(name);
        // Adds the listener at construction, so contexts created from now on are configured for
        // this script.
        release();
    }

    public ScriptingContext getParent() {
        return null;
    }

    public void setScriptSourceResource(Resource resource) throws IOException {
        setScriptSource(ScriptSource.javascriptOf(ObjectUtils.readFully(resource.getReader())));
    }

    @Override
    protected Scriptable getPrototypeScope() {
        return getScope();
    }

    @Override
    protected Scriptable createScope(Context cx) {
        return createRootScope(cx);
    }

    private Scriptable createRootScope(Context cx) {
        // The Java scope object is wrapped with a null scope to form the root.
        if (getJavaScopeObject() == null) throw new NullPointerException("Can't create root context without javaScopeObject");
        Scriptable result = Context.toObject(getJavaScopeObject(), null);
        // The optimization level is applied to the context before evaluation, so the script is
        // compiled with it.
        cx.setOptimizationLevel(getOptimizationLevel());
        try {
            // Evaluated with 0 as the starting line number and no security domain; a source that
            // cannot be turned into JavaScript ends as an unchecked exception.
            cx.evaluateString(result, getScriptSource().transformTo(SourceType.JS), getName(), 0, null);
        } catch (CantTransformSource source) {
            throw new RuntimeException(source);
        }
        return result;
    }

    @Override
    public void refresh() {
        super.refresh();
        wrapFactory.reset();
        registerSelfChange();
    }

    public void detach() {
        wrapFactory.reset();
        // Only contexts created after removal miss this script's setup; existing contexts keep
        // their wrap factory and shutter.
        ContextFactory.getGlobal().removeListener(listener);
    }

    public void release() {
        ContextFactory.getGlobal().addListener(listener);
    }

    public boolean isSecure() {
        return secure;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    static ScriptWrapFactory getWrapFactory() {
        return wrapFactory;
    }
}
