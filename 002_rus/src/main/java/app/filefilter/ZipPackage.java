/*
 * Treats a zip archive held in a resource as an editable set of named byte arrays. The first call
 * to any entry method reads every entry of the archive into the entries map; after that all reads
 * and edits work on that map only. Content is added with create, written through an
 * EntryOutputStream that replaces the entry's bytes when closed, and persisted only by flush,
 * which rewrites the whole archive to the resource's output stream.
 */
package app.filefilter;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import rus.sketchpad.helpers.DocumentSource;
import rus.sketchpad.helpers.ObjectUtils;
import rus.sketchpad.helpers.Resource;

public class ZipPackage implements DocumentSource {

    public final static int DEFAULT_COMPRESSION_LEVEL = ZipEntry.DEFLATED;

    /**
     * Resource (File, Url) for this package
     */
    private final Resource resource;

    /**
     * Level of compression:
     * <ul>
     *  <li>{@link ZipEntry#DEFLATED} - deflate
     *  <li>{@link ZipEntry#STORED} - store
     * </ul>
     */
    private final int compressionLevel;

    /**
     * All entries, contained in this zip
     */
    Map entries;

    public ZipPackage(Resource resource, int compressionLevel)
    {
        this.resource = resource;
        this.compressionLevel = compressionLevel;
    }

    private void loadEntries() throws IOException
    {
        // The map is loaded once, with null meaning not yet loaded; later changes in the
        // underlying resource are not seen.
        if (entries == null)
        {
            Map loaded = new HashMap();
            if (resource.exists()) // URLResource returns true always
            {
                InputStream inputStream = resource.getInputStream();
                ZipInputStream stream = new ZipInputStream(inputStream);
                try
                {
                    ZipEntry entry;
                    // If a name occurs twice in the archive, the later entry's bytes replace the
                    // earlier ones.
                    while ((entry = stream.getNextEntry()) != null)
                    {
                        String name = entry.getName();
                        byte[] bs = ObjectUtils.readFully(stream);
                        loaded.put(name, bs);
                    }
                }
                finally
                {
                    stream.close();
                }
            }
            // Assigned only after a full read, so an exception while reading leaves the map null
            // and the next call retries from the start.
            entries = loaded;
        }
    }

    public void create(String name) throws IOException
    {
        loadEntries();
        // Example: create("a") on an archive already holding "a" throws; otherwise "a" is added
        // with zero bytes.
        if (entries.containsKey(name))
        {
            throw new IOException("File " + name + " already exists");
        }
        entries.put(name, new byte[0]);
    }

    public InputStream openInputStream(String name) throws IOException
    {
        loadEntries();
        if (entries.containsKey(name) == false)
        {
            throw new IOException("File '" + name + "' is not exists in package");
        }
        return new ByteArrayInputStream((byte[]) entries.get(name));
    }

    public OutputStream openOutputStream(String name) throws IOException
    {
        loadEntries();
        // The entry must already exist: call create, then openOutputStream, and close the returned
        // stream before flush, or flush writes the previous bytes.
        if (entries.containsKey(name) == false)
        {
            throw new IOException("File '" + name + "' is not exists in package. Use 'create' first");
        }
        return new EntryOutputStream(this, name);
    }

    public boolean exists(String name) throws IOException
    {
        loadEntries();
        return entries.containsKey(name);
    }

    public String[] list() throws IOException
    {
        loadEntries();
        return (String[]) entries.keySet().toArray(new String[0]);
    }

    public void flush() throws IOException
    {
        loadEntries();
        // Skipping here avoids creating a new archive for a resource that does not exist and has
        // no entries.
        if ((resource.exists() == false) && entries.isEmpty())
        {
            return; // nothing to flush
        }

        ZipOutputStream stream = new ZipOutputStream(resource.getOutputStream());
        try
        {
            // Entries come out in HashMap iteration order, not in the order they were read or
            // created.
            for (Object o : entries.keySet())
            {
                String k = (String) o;
                byte[] v = (byte[]) entries.get(k);
                ZipEntry entry = new ZipEntry(k);
                entry.setMethod(compressionLevel);
                // Stored entries must carry size, compressed size and CRC before putNextEntry,
                // while deflated ones get them computed by the stream; a 10-byte stored entry gets
                // size 10 and compressed size 10.
                if (compressionLevel == ZipEntry.STORED)
                {
                    CRC32 crc = new CRC32();
                    crc.update(v);
                    entry.setSize(v.length);
                    entry.setCompressedSize(v.length);
                    entry.setCrc(crc.getValue());
                }
                stream.putNextEntry(entry);
                stream.write(v);
                stream.closeEntry();
            }
            stream.close();
        }
        finally
        {
            // Closing here only releases the stream after an earlier failure; an IOException
            // from this close is swallowed so the earlier failure is reported instead.
            try
            {
                stream.close();
            }
            catch (IOException e)
            {
            }
        }
    }

    public void clear() throws IOException
    {
        loadEntries();
        // The archive on the resource stays unchanged until the next flush.
        entries.clear();
    }

    public String getName()
    {
        return resource.getName();
    }

    public URL toURL()
    {
        return resource.toURL();
    }
}
