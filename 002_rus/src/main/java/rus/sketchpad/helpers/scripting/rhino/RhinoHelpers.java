package rus.sketchpad.helpers.scripting.rhino;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;

/**
 * Helpers for exposing Java objects to Rhino.
 */
final class RhinoHelpers {
    private RhinoHelpers() {
    }

    /**
     * Getter and setter of one bean property in the form ScriptableObject.defineProperty expects
     * for a delegate: each takes the scriptable object the property is defined on first.
     */
    static final class PropertyDelegate {
        private final Object bean;
        private final PropertyDescriptor descriptor;

        PropertyDelegate(Object bean, PropertyDescriptor descriptor) {
            this.bean = bean;
            this.descriptor = descriptor;
        }

        public Object get(ScriptableObject owner) throws Exception {
            return descriptor.getReadMethod().invoke(bean);
        }

        public void set(ScriptableObject owner, Object value) throws Exception {
            descriptor.getWriteMethod().invoke(bean, Context.jsToJava(value, descriptor.getPropertyType()));
        }

        /**
         * Null when the property cannot be read.
         */
        Method getReadMethod() throws NoSuchMethodException {
            return descriptor.getReadMethod() == null ? null
                    : PropertyDelegate.class.getMethod("get", ScriptableObject.class);
        }

        /**
         * Null for a read-only property.
         */
        Method getWriteMethod() throws NoSuchMethodException {
            return descriptor.getWriteMethod() == null ? null
                    : PropertyDelegate.class.getMethod("set", ScriptableObject.class, Object.class);
        }
    }
}
