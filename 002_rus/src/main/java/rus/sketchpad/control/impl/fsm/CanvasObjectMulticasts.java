/*
 * Builds a dynamic proxy that stands for several canvas objects at once, and turns any object back
 * into its list of real objects. Calls on the proxy are handled by MulticastHandler. listObjects
 * lets callers such as FrameStep and PreviewStep treat a plain object and a proxy the same way.
 */
package rus.sketchpad.control.impl.fsm;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;

import rus.sketchpad.model.ICanvasObject;

/**
 * Прокси, рассылающий вызовы сразу нескольким объектам.
 */
public final class CanvasObjectMulticasts
{
    /**
     * MulticastHandler compares each incoming method with this one, so that getProxiedObjects is
     * answered directly and not forwarded to the wrapped objects. If the lookup fails while the
     * class loads, the error is rethrown as a RuntimeException.
     */
    final static Method PROXIED_OBJECTS_METHOD;
    static
    {
        try
        {
            PROXIED_OBJECTS_METHOD = CanvasObjectProxy.class.getMethod("getProxiedObjects");
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    private CanvasObjectMulticasts()
    {
    }

    /**
     * Marks a multicast proxy; the call goes to the handler, which answers with the wrapped
     * objects.
     */
    public interface CanvasObjectProxy
    {
        List getProxiedObjects();
    }

    public static ICanvasObject createProxy(ICanvasObject... objects)
    {
        // The proxy implements both interfaces, which is what lets listObjects recognise it with
        // an instanceof check.
        return (ICanvasObject)Proxy.newProxyInstance(CanvasObjectMulticasts.
            class.getClassLoader(), new Class[]{ICanvasObject.class, CanvasObjectProxy.class},
            new MulticastHandler(objects));
    }

    public static List listObjects(ICanvasObject object)
    {
        // A plain object, including null, comes back as a one-element list.
        if (!(object instanceof CanvasObjectProxy))
            return Collections.singletonList(object);
        try
        {
            return (List)PROXIED_OBJECTS_METHOD.invoke(object);
        }
        catch (Exception e)
        {
            // If the reflective call fails, the result is an empty list, so callers loop over
            // nothing.
            return Collections.emptyList();
        }
    }
}
