/*
 * Buffers bytes for one ZipPackage entry; close stores a copy in the owner's map under its name,
 * replacing old content, and only ZipPackage.flush persists it.
 */
package app.filefilter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/*package*/ final class EntryOutputStream extends ByteArrayOutputStream
{

    /**
     * Name of given entry
     */
    final String name;

    /**
     * Owner of given entry
     */
    final ZipPackage owner;

    /*package*/ EntryOutputStream(ZipPackage owner, String name)
    {
        this.owner = owner;
        this.name = name;
    }

    @Override
    public void close() throws IOException
    {
        owner.entries.put(name, toByteArray());
    }
}
