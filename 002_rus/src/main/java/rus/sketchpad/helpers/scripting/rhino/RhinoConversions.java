/*
 * Converts values between Java and Rhino. It exposes a bean's properties and a set of Java classes
 * on a scope, turns script values into a requested Java type, and turns Java objects back into
 * scriptables. Event handler conversions are cached, so one script function or object maps to one
 * handler instance while the soft cache keeps it. toScriptable hands those handlers back as the
 * script value they wrap.
 */
package rus.sketchpad.helpers.scripting.rhino;

import java.beans.PropertyDescriptor;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.map.ReferenceMap;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJavaClass;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Wrapper;

import eventapi.EventHandler;
import rus.sketchpad.helpers.ObjectUtils;

public final class RhinoConversions {

    @SuppressWarnings("unchecked")
    public static void defineBeanProperties(ScriptableObject scriptable, Object object, int attributes) throws Exception {
        // Names come from the keys of BeanUtils.describe. Each is bound through a
        // PropertyDelegate, so reads and writes on the scriptable go through the bean's accessors.
        Set<String> keys = org.apache.commons.beanutils.BeanUtils.describe(object).keySet();
        for (String key : keys) {
            PropertyDescriptor descriptor = org.apache.commons.beanutils.PropertyUtils.getPropertyDescriptor(object, key);
            RhinoHelpers.PropertyDelegate delegate = new RhinoHelpers.PropertyDelegate(object, descriptor);
            scriptable.defineProperty(key, delegate, delegate.getReadMethod(), delegate.getWriteMethod(), attributes);

        }

    }

    public static void defineClasses(Scriptable scope, Class[] classes) {
        for (int i = 0; i < classes.length; i++) {
            Class clazz = classes[i];
            // Classes are stored under their short names, so two classes with the same short name
            // leave only the later one.
            scope.put(ObjectUtils.getShortClassName(clazz), scope, new NativeJavaClass(scope, clazz));
        }
    }

    /**
     * Keys and values are held softly. The map is synchronized because conversions can come
     * from more than one thread.
     */
    private static Map handlerCache = Collections.synchronizedMap(new ReferenceMap(ReferenceMap.SOFT, ReferenceMap.SOFT));

    public static Object toType(Object arg, Class klazz) {
        if (EventHandler.class.equals(klazz)) {
            // A cache hit returns the same handler object that was built for this argument
            // earlier.
            Object cached = handlerCache.get(arg);
            if (cached != null) return cached;
            Object handler;
            if (arg instanceof Function) {
                handler = new FunctionHandler((Function) arg);
            } else {
                // Any argument that is not a Function is cast to Scriptable. A non-scriptable
                // value fails here with ClassCastException, and one without handleEvent fails in
                // the ObjectHandler constructor.
                handler = new ObjectHandler((Scriptable) arg);
            }
            handlerCache.put(arg, handler);
            return handler;
        } else if (arg instanceof Wrapper && arg instanceof Scriptable && !klazz.isInstance(((Wrapper) arg).unwrap())) {
            Object defaultValue = ((Scriptable) arg).getDefaultValue(klazz);
            if (klazz.isInstance(defaultValue)) return defaultValue;
        }
        return Context.jsToJava(arg, klazz);
    }

    public static Scriptable toScriptable(Object object, Scriptable scope) {
        // Handlers built by toType are turned back into the script function or object they wrap
        // instead of being wrapped again.
        if (object instanceof ScriptableWrapper) {
            return ((ScriptableWrapper) object).getScriptable();
        }
        return Context.toObject(object, scope);
    }
}
