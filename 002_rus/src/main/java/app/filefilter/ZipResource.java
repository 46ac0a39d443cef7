/*
 * Wraps another resource as a zip archive holding one entry. Reading opens the archive and
 * positions at its first entry, whatever that entry is called; writing starts a new archive with
 * one entry named entryName and the chosen method. Reader and writer come from AbstractResource
 * with its UTF-8 default, since no constructor passes an encoding.
 */
package app.filefilter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import rus.sketchpad.helpers.Resource;

public class ZipResource extends AbstractResource {

    public final static int DEFAULT_COMPRESSION_LEVEL = ZipEntry.DEFLATED;
    /**
     * This is also the single entry name that SingleEntryPackage exposes.
     */
    public final static String DEFAULT_ENTRY_NAME = "construction";


    /**
     * Underlying resource
     */
    private final Resource resource;

    /**
     * Compression level
     */
    private final int compressionLevel;

    /**
     * Name of enveloped entry
     */
    private final String entryName;

    /**
     * Creates new <code>ZipResource</code>
     */
    public ZipResource(Resource resource)
    {
        this(resource, DEFAULT_COMPRESSION_LEVEL, DEFAULT_ENTRY_NAME);
    }

    /**
     * Creates new <code>ZipResource</code>
     */
    public ZipResource(Resource resource, int compressionLevel, String entryName)
    {
        if (resource == null)
        {
            throw new NullPointerException("Can't operate with null resource");
        }
        if (entryName == null)
        {
            throw new NullPointerException("Can't operate with null entryName");
        }
        this.resource = resource;
        this.compressionLevel = compressionLevel;
        this.entryName = entryName;
    }

    public String getName()
    {
        return resource.getName();
    }

    public InputStream getInputStream()
    {
        ZipInputStream stream = null;
        try
        {
            stream = new ZipInputStream(resource.getInputStream());
            // Only the first entry is used; for an archive with no entries this returns null and
            // the stream then reads nothing.
            stream.getNextEntry();
            return stream;
        }
        catch (IOException e)
        {
            // Closing the half-opened stream releases the underlying input before the error is
            // rethrown.
            if (stream != null)
            {
                try
                {
                    stream.close();
                }
                catch (IOException ignored)
                {
                }
            }
            throw new RuntimeException("Error read zip entry from " + getName(), e);
        }
    }

    public OutputStream getOutputStream()
    {
        try
        {
            ZipOutputStream stream = new ZipOutputStream(resource.getOutputStream());
            ZipEntry entry = new ZipEntry(entryName);
            entry.setMethod(compressionLevel);
            // The returned stream is already inside the entry; the caller must close it so the
            // entry and the archive trailer get written.
            stream.putNextEntry(entry);
            return stream;
        }
        catch (IOException e)
        {
            throw new RuntimeException("Error writing zip entry to " + getName(), e);
        }
    }

    public URL toURL()
    {
        return resource.toURL();
    }

    public boolean exists()
    {
        return resource.exists();
    }
}
