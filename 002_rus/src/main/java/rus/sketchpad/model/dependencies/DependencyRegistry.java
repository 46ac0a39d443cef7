/*
 * Holds, in one static field, the constructor used to build every dependency chain, so one chain
 * implementation serves the whole program. setup resolves and checks a class. createChain
 * instantiates that class for a root tracker, and falls back to DependencyChain0 when setup was
 * never called.
 */
package rus.sketchpad.model.dependencies;

import java.lang.reflect.Constructor;

import rus.sketchpad.model.dependencies.chainImplementations.DependencyChain0;

/**
 * Chooses the implementation of the dependency chains that trackers build.
 */
public final class DependencyRegistry {
    private static Constructor chainConstructor;

    private DependencyRegistry() {
    }

    /**
     * @param chainClassName class implementing IDependencyChain with a (DependencyTracker root)
     *                       constructor
     */
    public static void setup(String chainClassName) {
        try {
            setup(Class.forName(chainClassName));
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("No dependency chain class " + chainClassName, e);
        }
    }

    public static synchronized void setup(Class chainClass) {
        if (!IDependencyChain.class.isAssignableFrom(chainClass)) {
            throw new IllegalArgumentException(chainClass + " is not an IDependencyChain");
        }
        try {
            // getConstructor finds only a public constructor whose single parameter is exactly
            // DependencyTracker. A later setup replaces it only for chains created afterwards.
            chainConstructor = chainClass.getConstructor(DependencyTracker.class);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(chainClass + " has no (DependencyTracker) constructor", e);
        }
    }

    /**
     * A new chain holding the root alone. Without setup, DependencyChain0 is used.
     */
    public static synchronized IDependencyChain createChain(DependencyTracker root) {
        if (chainConstructor == null) {
            setup(DependencyChain0.class);
        }
        try {
            // Anything the chain constructor throws arrives wrapped in an
            // InvocationTargetException, which is a ReflectiveOperationException, and is rethrown
            // as IllegalStateException.
            return (IDependencyChain) chainConstructor.newInstance(root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't create dependency chain", e);
        }
    }
}
