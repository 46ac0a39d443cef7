/*
 * Reflective invocation handler that routes about, quit and preferences calls to Main's static
 * handlers. It then sets the event's "handled" bean property: true for about and preferences,
 * false for quit. Any other method name is ignored and null is returned.
 */
package rus.sketchpad.gui;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Handler for mac application
 */
@SuppressWarnings("all")
final class MacApplicationHandler implements InvocationHandler {
    public Object invoke(Object proxy, Method method, Object[] args)
                  throws Throwable {
        String methodName = method.getName();
        // Every routed method is expected to carry its event as the first argument.
        Object event  = args[0];

        if ("handleAbout".equals(methodName)) {
            Main.handleAbout();
            org.apache.commons.beanutils.PropertyUtils.setProperty(event, "handled", Boolean.valueOf(true));
        } else if ("handleQuit".equals(methodName)) {
            Main.handleQuit();

            org.apache.commons.beanutils.PropertyUtils.setProperty(event, "handled", Boolean.valueOf(false));
        } else if ("handlePreferences".equals(methodName)) {
            Main.handlePreferences();
            org.apache.commons.beanutils.PropertyUtils.setProperty(event, "handled", Boolean.valueOf(true));
        }

        return null;
    }
}
