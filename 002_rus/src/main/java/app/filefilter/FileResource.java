/*
 * Reads, writes and locates one local file, turning the checked I/O and URL errors into
 * RuntimeExceptions that name the file by its absolute path.
 */
package app.filefilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Resource stored in a file of the local file system.
 */
public class FileResource extends AbstractResource {

    /**
     * File for this resource
     */
    private final File file;

    /**
     * Creates new resource
     */
    public FileResource(File file)
    {
        this.file = file;
    }

    public InputStream getInputStream()
    {
        try
        {
            return new FileInputStream(file);
        }
        catch (IOException e)
        {
            throw new RuntimeException("Can't read from " + getName(), e);
        }
    }

    public OutputStream getOutputStream()
    {
        try
        {
            // FileOutputStream creates the file if needed and truncates an existing one, so
            // writing replaces the old content rather than appending to it.
            return new FileOutputStream(file);
        }
        catch (IOException e)
        {
            throw new RuntimeException("Can't write to " + getName(), e);
        }
    }

    public URL toURL()
    {
        try
        {
            // Going through toURI escapes characters such as spaces in the path, which File.toURL
            // would leave as they are.
            return file.toURI().toURL();
        }
        catch (MalformedURLException e)
        {
            throw new RuntimeException("Can't make URL of " + getName(), e);
        }
    }

    public boolean exists()
    {
        return file.exists();
    }

    public String getName()
    {
        // The absolute path serves as the name, so error messages and toString show the full
        // location of the file.
        return file.getAbsolutePath();
    }

    /**
     * Returns <code>FileResource</code> string representation
     */
    @Override
    public String toString()
    {
        return "FileResource:" + getName();
    }
}
