/*
 * Presents one resource as a package holding exactly one entry, named
 * ZipResource.DEFAULT_ENTRY_NAME. Reads and writes of that name go straight to the resource's own
 * streams; other names read as empty and silently discard writes. Creating, flushing and clearing
 * do nothing, since there is no in-memory state to manage.
 */
package app.filefilter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import rus.sketchpad.helpers.DocumentSource;
import rus.sketchpad.helpers.Resource;

/**
 * Package with single entry.
 * Could be returned by {@link ResourceFactory#urlPackage(java.net.URL)} methods.
 */
public class SingleEntryPackage implements DocumentSource {

    /**
     * Underlying resource of package
     */
    private final Resource resource;

    /**
     * Create new package on basis of <code>resource</code>
     */
    public SingleEntryPackage(Resource resource)
    {
        this.resource = resource;
    }

    /**
     * No-op: the entry list stays the single default name whatever name is passed here.
     */
    public void create(String name) throws IOException {}

    public InputStream openInputStream(String name) throws IOException
    {
        if (ZipResource.DEFAULT_ENTRY_NAME.equals(name))
        {
            return resource.getInputStream();
        }
        else
        {
            return NullInputStream.INSTANCE;
        }
    }

    /**
     * Data written here reaches the resource directly, so flush is not needed to persist it.
     */
    public OutputStream openOutputStream(String name) throws IOException
    {
        if (ZipResource.DEFAULT_ENTRY_NAME.equals(name))
        {
            return resource.getOutputStream();
        }
        else
        {
            return NullOutputStream.INSTANCE;
        }
    }

    public boolean exists(String name) throws IOException
    {
        return ZipResource.DEFAULT_ENTRY_NAME.equals(name);
    }

    public String[] list() throws IOException
    {
        return new String[]{ZipResource.DEFAULT_ENTRY_NAME};
    }

    public void flush() throws IOException {}

    public void clear() {}

    public String getName()
    {
        return resource.getName();
    }

    public URL toURL()
    {
        return resource.toURL();
    }
}
