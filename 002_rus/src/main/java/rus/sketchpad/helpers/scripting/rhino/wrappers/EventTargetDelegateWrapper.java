package rus.sketchpad.helpers.scripting.rhino.wrappers;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Wrapper;

import eventapi.EventSource;
import eventapi.EventTarget;
import rus.sketchpad.helpers.scripting.NameContext;
import rus.sketchpad.helpers.scripting.ScriptingContext;
import rus.sketchpad.helpers.scripting.ScriptingContextHolder;

/**
 * Script view of a Java object that can also serve as a scope. A name is looked up among the
 * properties that scripts defined on it, then among the Java members of the object, then among the
 * members of its event target (addEventListener and the like), and last among the names of its
 * scripting context (the uids of the sheet's objects).
 */
public class EventTargetDelegateWrapper extends ScriptableObject implements Wrapper {
    private final Object target;
    private NativeJavaObject members;
    private NativeJavaObject eventTarget;
    private boolean building;

    /**
     * A wrapper made without a scope is a top-level scope itself.
     */
    public EventTargetDelegateWrapper(Scriptable scope, Object target) {
        this.target = target;
        if (scope != null) {
            setParentScope(scope);
        }
    }

    public String getClassName() {
        return "JavaObject";
    }

    public Object unwrap() {
        return target;
    }

    /**
     * Built on first use, when the top-level scope is complete. Building it looks names up in the
     * top-level scope, which may be this wrapper: meanwhile it is null.
     */
    private NativeJavaObject members() {
        if (members == null && !building) {
            building = true;
            try {
                members = new NativeJavaObject(getTopLevelScope(this), target, null);
            } finally {
                building = false;
            }
        }
        return members;
    }

    private NativeJavaObject eventTarget() {
        if (eventTarget == null && !building && target instanceof EventSource
                && ((EventSource) target).getEventTarget() != null) {
            building = true;
            try {
                eventTarget = new NativeJavaObject(getTopLevelScope(this), ((EventSource) target).getEventTarget(),
                        EventTarget.class);
            } finally {
                building = false;
            }
        }
        return eventTarget;
    }

    private NameContext names() {
        if (target instanceof ScriptingContextHolder) {
            ScriptingContext context = ((ScriptingContextHolder) target).getScriptingContext();
            if (context != null) {
                return context.getNameContext();
            }
        }
        return null;
    }

    public boolean has(String name, Scriptable start) {
        if (super.has(name, start) || members() != null && members.has(name, members)) {
            return true;
        }
        if (eventTarget() != null && eventTarget.has(name, eventTarget)) {
            return true;
        }
        NameContext names = names();
        return names != null && names.hasName(name);
    }

    public Object get(String name, Scriptable start) {
        if (super.has(name, start)) {
            return super.get(name, start);
        }
        if (members() != null && members.has(name, members)) {
            return members.get(name, members);
        }
        if (eventTarget() != null && eventTarget.has(name, eventTarget)) {
            return new BoundMethod((Function) eventTarget.get(name, eventTarget), eventTarget);
        }
        NameContext names = names();
        if (names != null && names.hasName(name)) {
            return Context.javaToJS(names.getValue(name), getTopLevelScope(this));
        }
        return NOT_FOUND;
    }

    /**
     * A Java field or bean property is set on the object; any other name becomes a script
     * property of this wrapper.
     */
    public void put(String name, Scriptable start, Object value) {
        if (!super.has(name, start) && members() != null && members.has(name, members)) {
            members.put(name, members, value);
        } else {
            super.put(name, start, value);
        }
    }

    public Object getDefaultValue(Class hint) {
        return members() != null ? members.getDefaultValue(hint) : super.getDefaultValue(hint);
    }

    /**
     * A method of the event target, called on the event target whatever object it is called on.
     */
    private static final class BoundMethod extends BaseFunction {
        private final Function method;
        private final Scriptable self;

        BoundMethod(Function method, Scriptable self) {
            this.method = method;
            this.self = self;
        }

        public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
            return method.call(cx, scope, self, args);
        }
    }
}
