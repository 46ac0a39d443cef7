package rus.sketchpad.helpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Package of named entries that makes up one document: the construction itself and the files
 * stored beside it. Backed by a zip archive or by a single plain resource.
 */
public interface DocumentSource {

    /**
     * Adds an empty entry; it must exist before {@link #openOutputStream} is called.
     */
    void create(String name) throws IOException;

    InputStream openInputStream(String name) throws IOException;

    OutputStream openOutputStream(String name) throws IOException;

    boolean exists(String name) throws IOException;

    /** @return names of all entries */
    String[] list() throws IOException;

    /** Writes the entries back to the underlying resource. */
    void flush() throws IOException;

    /** Removes all entries. */
    void clear() throws IOException;

    String getName();

    URL toURL();
}
