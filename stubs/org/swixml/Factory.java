// Stand-in for swixml, the XML forms engine (org.swixml), written from this project's callers.
package org.swixml;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;

/** Makes the objects of one tag and finds the setters its attributes go to. */
public interface Factory {
    Object newInstance() throws Exception;

    Object newInstance(Object[] params) throws InstantiationException, IllegalAccessException, InvocationTargetException;

    Class getTemplate();

    Collection getSetters();

    /** The setter of exactly that name, or null. */
    Method getSetter(String name);

    /** The setter "set" + name, ignoring case, or null. */
    Method guessSetter(String name);
}
