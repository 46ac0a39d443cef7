package reflect;

import javolution.lang.Reflection;
import javolution.util.StandardLog;

/**
 * Looks up a class by its name through {@link Reflection}.
 * Any failure is logged instead of being thrown.
 */
public class ClassInitializer {
    private ClassInitializer() { }
    /**
     * Only the class name is passed on; any Throwable, errors included, is logged and never
     * rethrown.
     */
    public static void initialize(final Class<?> classWithStaticInitializer) {    
        try {
            Reflection.getClass(classWithStaticInitializer.getName());
        } catch (Throwable e) {
            StandardLog.error(e);
        }
    }
}
