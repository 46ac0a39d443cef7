package rus.sketchpad.helpers.scripting.rhino.wrappers;

import java.util.Collections;
import java.util.Map;

import org.apache.commons.collections.map.ReferenceIdentityMap;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.WrapFactory;

import rus.sketchpad.helpers.scripting.rhino.RhinoGlobalLibrary;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IObjectMetadata;

/**
 * Wraps Java objects for scripts. Each object keeps one wrapper until it is invalidated, so
 * properties that scripts set on an object stay there. Canvas objects get the wrapper their
 * metadata asks for. An object wrapped without a scope becomes a top-level scope: it gets the
 * standard objects and the global library.
 */
public class ScriptWrapFactory extends WrapFactory {
    private final Map wrappers = Collections.synchronizedMap(
            new ReferenceIdentityMap(ReferenceIdentityMap.WEAK, ReferenceIdentityMap.SOFT));

    /**
     * Java strings, numbers and booleans reach scripts as script values.
     */
    public ScriptWrapFactory() {
        setJavaPrimitiveWrap(false);
    }

    public Scriptable wrapAsJavaObject(Context cx, Scriptable scope, Object javaObject, Class staticType) {
        Scriptable wrapper = (Scriptable) wrappers.get(javaObject);
        if (wrapper == null) {
            wrapper = createWrapper(cx, scope, javaObject);
            wrappers.put(javaObject, wrapper);
        }
        return wrapper;
    }

    private Scriptable createWrapper(Context cx, Scriptable scope, Object javaObject) {
        if (scope == null) {
            EventTargetDelegateWrapper global = new EventTargetDelegateWrapper(null, javaObject);
            cx.initStandardObjects(global);
            RhinoGlobalLibrary.defineFunctions(global);
            return global;
        }
        if (javaObject instanceof ICanvasObject) {
            ICanvasObject object = (ICanvasObject) javaObject;
            IObjectMetadata metadata = object.getFactory().getMetadata();
            if (metadata.isCustomizeScriptableWrapper(object)) {
                return metadata.createScriptableWrapper(object, ScriptableObject.getTopLevelScope(scope));
            }
        }
        return new EventTargetDelegateWrapper(ScriptableObject.getTopLevelScope(scope), javaObject);
    }

    /**
     * Forgets all wrappers.
     */
    public void reset() {
        wrappers.clear();
    }

    /**
     * Forgets the wrapper of the object, so that the next use wraps it anew.
     */
    public void invalidateWrapper(Object javaObject) {
        wrappers.remove(javaObject);
    }
}
