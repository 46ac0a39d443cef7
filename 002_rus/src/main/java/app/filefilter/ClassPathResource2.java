package app.filefilter;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Resource, based on class-loader.
 * Use this utility for getting resources, placed in classpath, as <code>Resource</code>.
 */
public class ClassPathResource2 extends AbstractResource {

    /**
     * Name (or path) of resource in ClassPath
     */
    private final String name;

    /**
     * Class, based on which resource will be looked up
     */
    private final Class contextClass;

    /**
     * Creates new resource
     */
    public ClassPathResource2(String name)
    {
        this.name = name;
        // Lookup is relative to this class: names without a leading slash resolve in its package,
        // names with one from the classpath root.
        contextClass = ClassPathResource2.class;
    }

    public InputStream getInputStream()
    {
        InputStream resourceAsStream = contextClass.getResourceAsStream(name);
        // A missing resource is reported here as an exception, while toURL returns null for the
        // same name.
        if (resourceAsStream == null)
        {
            throw new RuntimeException("Can't find resource '" + name + "' in classpath based on class " + contextClass);
        }
        return resourceAsStream;
    }

    public OutputStream getOutputStream()
    {
        // Classpath resources are read-only here; writes are discarded.
        return NullOutputStream.INSTANCE;
    }

    public URL toURL()
    {
        return contextClass.getResource(name);
    }

    public boolean exists()
    {
        return contextClass.getResource(name) != null;
    }

    /**
     * Returns full name (path) of this resource
     */
    public String getName()
    {
        return name;
    }

    /**
     * Returns <code>ClassPathResource</code> string representation
     */
    @Override
    public String toString()
    {
        return "ClassPathResource:[" + contextClass + "->" + getName() + "]";
    }
}
