/*
 * Scriptable that forwards to a wrapped scope, but gives the owner's variables map priority for
 * named access. Names in the map are read from it, reported as present, and are never written or
 * deleted in the scope. Indexed access and every other operation go to the wrapped scope. The
 * wrapped scope is always passed as start, whatever start the caller gave.
 */
package rus.sketchpad.helpers.scripting.rhino;

import org.mozilla.javascript.Scriptable;

class ScopeDelegate implements Scriptable {
    private final Scriptable scope;

    final AbstractScript owner;

    public ScopeDelegate(AbstractScript owner, Scriptable scope) {
        this.owner = owner;
        this.scope = scope;
    }

    public String getClassName() {
        return scope.getClassName();
    }

    public Object get(String name, Scriptable start) {
        // containsKey decides, so a name mapped to null yields null instead of the scope's value.
        if (owner.variables != null && owner.variables.containsKey(name)) {
            return owner.variables.get(name);
        }
        // The wrapped scope is passed as start instead of the caller's start, so lookups begin at
        // it.
        return scope.get(name, scope);
    }

    public Object get(int index, Scriptable start) {
        return scope.get(index, scope);
    }

    public boolean has(String name, Scriptable start) {
        if (owner.variables != null && owner.variables.containsKey(name)) {
            return true;
        }
        return scope.has(name, scope);
    }

    public boolean has(int index, Scriptable start) {
        return scope.has(index, scope);
    }

    public void put(String name, Scriptable start, Object value) {
        if (owner.variables != null && owner.variables.containsKey(name)) {
            // A write to a name held in variables is dropped, and the map is not updated either.
            return;
        }
        scope.put(name, scope, value);
    }

    public void put(int index, Scriptable start, Object value) {
        scope.put(index, scope, value);
    }

    public void delete(String name) {
        // Names held in variables cannot be deleted through this delegate.
        if (owner.variables != null && owner.variables.containsKey(name)) {
            return;
        }
        scope.delete(name);
    }

    public void delete(int index) {
        scope.delete(index);
    }

    public Scriptable getPrototype() {
        return scope.getPrototype();
    }

    public void setPrototype(Scriptable prototype) {
        scope.setPrototype(prototype);
    }

    public Scriptable getParentScope() {
        // The wrapped scope itself is reported as parent, while setParentScope sets the wrapped
        // scope's own parent.
        return scope;
    }

    public void setParentScope(Scriptable parent) {
        scope.setParentScope(parent);
    }

    public Object[] getIds() {
        return scope.getIds();
    }

    public Object getDefaultValue(Class hint) {
        return scope.getDefaultValue(hint);
    }

    public boolean hasInstance(Scriptable instance) {
        return scope.hasInstance(instance);
    }
}
