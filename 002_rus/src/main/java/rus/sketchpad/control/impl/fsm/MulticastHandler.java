/*
 * Invocation handler behind the multicast proxy. It answers getProxiedObjects with the wrapped
 * list, forwards every other call to each wrapped object in array order, and returns the result
 * only if all the objects agree on it.
 */
package rus.sketchpad.control.impl.fsm;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import rus.sketchpad.helpers.ObjectUtils;
import rus.sketchpad.model.ICanvasObject;

final class MulticastHandler implements InvocationHandler
{
    private final List proxiedList;
    final ICanvasObject objects[];

    MulticastHandler(ICanvasObject objects[])
    {
        this.objects = objects;
        // Arrays.asList gives a fixed-size list view backed by the same array, not a copy of it.
        proxiedList = Arrays.asList(this.objects);
    }

    public Object invoke(Object proxy, Method method, Object[] params)
        throws Throwable
    {
        if (method.equals(CanvasObjectMulticasts.PROXIED_OBJECTS_METHOD))
            return proxiedList;

        String name = method.getName();
        Class classes[] = method.getParameterTypes();
        Object res[] = new Object[objects.length];
        for (int i = 0; i < objects.length; i++)
        {
            Class c = objects[i].getClass();
            // The method is looked up again by name and parameter types on each object's runtime
            // class. getMethod finds only public methods.
            Method m = c.getMethod(name, classes);
            try
            {
                res[i] = m.invoke(objects[i], params);
            }
            catch (InvocationTargetException e)
            {
                // The target's own exception is rethrown, so the proxy's caller sees the original
                // exception. Objects after the failing one are never called.
                throw e.getCause();
            }
        }

        Object first = res[0];
        // Results are compared with nullSafeEquals. Two void calls both give null and pass. If
        // getters return 1 and 2, an UnsupportedOperationException is thrown, but only after every
        // object has already run the call.
        for (Object x : res)
            if (!ObjectUtils.nullSafeEquals(x, first))
                throw new UnsupportedOperationException("Proxied instances have different semantics of " +
                    name);

        return first;
    }
}
