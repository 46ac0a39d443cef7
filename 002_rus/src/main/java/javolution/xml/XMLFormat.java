/*
 * Keeps a registry of formats bound to classes. A non-null class binds the format once, recording
 * it in a lookup table and in an instance array that doubles when full. The no-argument
 * constructor passes null and registers nothing.
 */
package javolution.xml;

import java.util.Hashtable;

public abstract class XMLFormat {
    volatile static XMLFormat[] staticInstances = new XMLFormat[64];
    volatile static int staticCount;
    final Class boundClass;
    private static Hashtable staticBindings = new Hashtable();

    // A class may be bound statically only once; bound formats are kept in a growing registry.
    protected XMLFormat(Class boundClass) {
        this.boundClass = boundClass;
        if (boundClass != null) {
            synchronized (staticBindings) {
                // A second format for the same class is rejected before anything is recorded.
                if (staticBindings.containsKey(boundClass)) {
                    throw new IllegalArgumentException("Multiple static binding for class " + boundClass + " The XMLFormat(Class) constructor should be " + "used solely for static instances.");
                }
                // A full array is copied into one twice its size, so 64 entries become 128.
                if (staticCount >= staticInstances.length) {
                    XMLFormat[] grown = new XMLFormat[staticCount * 2];
                    System.arraycopy(staticInstances, 0, grown, 0, staticCount);
                    staticInstances = grown;
                }
                staticInstances[staticCount++] = this;
                staticBindings.put(boundClass, this);
            }
        }
    }

    public final Class getBoundClass() {
        return this.boundClass;
    }

    public boolean isReferenceable() {
        return true;
    }

    protected XMLFormat() {
        this((Class) null);
    }
}
