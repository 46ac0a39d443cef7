/*
 * Derives a scripting context from a parent AbstractScript and reuses the parent's protection
 * domain and prototype scope. The constructor registers it as a change listener on the parent.
 * When the parent fires a change, this script invalidates itself, and its refresh fires its own
 * listeners, so the change cascades down a chain of children. Its scope is either the shared
 * prototype or a wrapper of the Java scope object whose parent is the parent script's scope.
 */
package rus.sketchpad.helpers.scripting.rhino;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

import rus.sketchpad.helpers.scripting.NameContext;
import rus.sketchpad.helpers.scripting.ScriptingContext;

public final class ChildScript extends AbstractScript implements ChangeListener {
    protected final AbstractScript parentScript;
    /**
     * Created once and reused for every rebuild that needs a placeholder wrapper.
     */
    private Object fallbackScopeKey;

    public ChildScript(int optimizationLevel, AbstractScript parentScript, NameContext nameContext) {
        super(optimizationLevel, parentScript.getProtectionDomain(), nameContext);
        parentScript.addChangeListener(this);
        this.parentScript = parentScript;
    }

    public ScriptingContext getParent() {
        return parentScript;
    }

    @Override
    protected Scriptable getPrototypeScope() {
        return parentScript.getPrototypeScope();
    }

    @Override
    protected Scriptable createScope(Context context) {
        // Without a Java scope object the prototype scope itself is returned, unwrapped.
        Scriptable prototype = getPrototypeScope();
        Scriptable parentScope = parentScript.getScope();
        Scriptable scope;
        if (getJavaScopeObject() != null) {
            scope = Context.toObject(getJavaScopeObject(), prototype);
            // If the wrapper is the parent scope, setting its parent to the parent scope would
            // make it its own parent; the second test catches the same loop one level up.
            if (scope != parentScope && parentScope.getParentScope() != scope) {
                scope.setPrototype(prototype);
                scope.setParentScope(parentScope);
            } else {
                // Wrap a placeholder instead so the scope chain never loops back on itself
                if (fallbackScopeKey == null) {
                    fallbackScopeKey = new Object();
                }
                scope = Context.toObject(fallbackScopeKey, prototype);
                scope.setPrototype(prototype);
                scope.setParentScope(parentScope);
            }
        } else {
            scope = prototype;
        }
        return scope;
    }

    @Override
    public void refresh() {
        super.refresh();
        if (getJavaScopeObject() != null) {
            RhinoScript.getWrapFactory().invalidateWrapper(getJavaScopeObject());
        }
        registerSelfChange();
    }

    /**
     * Ignores events from any source other than the parent.
     */
    public void stateChanged(ChangeEvent e) {
        if (e.getSource() == parentScript) {
            invalidate();
        }
    }

    /**
     * Stops parent changes from reaching this script; release registers it again and refreshes.
     */
    public void detach() {
        parentScript.removeChangeListener(this);
    }

    public void release() {
        parentScript.addChangeListener(this);
        refresh();
    }
}
