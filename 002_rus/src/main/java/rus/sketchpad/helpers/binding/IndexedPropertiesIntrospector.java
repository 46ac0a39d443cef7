package rus.sketchpad.helpers.binding;

import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.List;

import org.apache.commons.beanutils.BeanIntrospector;
import org.apache.commons.beanutils.IntrospectionContext;
import org.apache.commons.beanutils.PropertyUtils;

/**
 * Makes "name[i]" reach the methods getName(int) and setName(int, value) of a bean that also has a
 * plain getName() of another type (a function's variable names, for example). The bean
 * introspection of the platform describes such a property as a plain one, and an indexed path
 * would fail on it.
 */
final class IndexedPropertiesIntrospector implements BeanIntrospector {

    private static boolean installed;

    private IndexedPropertiesIntrospector() {
    }

    static synchronized void install() {
        if (!installed) {
            PropertyUtils.addBeanIntrospector(new IndexedPropertiesIntrospector());
            PropertyUtils.clearDescriptors();
            installed = true;
        }
    }

    /**
     * The program's own beans only: Swing classes keep the platform's description.
     */
    public void introspect(IntrospectionContext context) throws IntrospectionException {
        if (context.getTargetClass().getName().startsWith("java")) {
            return;
        }
        for (Method read : context.getTargetClass().getMethods()) {
            String name = read.getName();
            if (!name.startsWith("get") || name.length() == 3 || read.getParameterTypes().length != 1
                    || read.getParameterTypes()[0] != int.class) {
                continue;
            }
            String property = Character.toLowerCase(name.charAt(3)) + name.substring(4);
            PropertyDescriptor descriptor = context.getPropertyDescriptor(property);
            if (descriptor == null || descriptor instanceof IndexedPropertyDescriptor
                    || descriptor.getPropertyType() == null || descriptor.getPropertyType().isArray()
                    || List.class.isAssignableFrom(descriptor.getPropertyType())) {
                continue;
            }
            Method write;
            try {
                write = context.getTargetClass().getMethod("set" + name.substring(3), int.class,
                        read.getReturnType());
            } catch (NoSuchMethodException e) {
                write = null;
            }
            context.addPropertyDescriptor(new IndexedPropertyDescriptor(property, null, null, read, write));
        }
    }
}
