/*
 * Read-only resource over a URL: each getInputStream call opens a fresh stream from the URL,
 * getReader decodes it as UTF-8, and writes go to discarding null streams. I/O failures are
 * rethrown as unchecked exceptions carrying the URL's external form.
 */
package app.filefilter;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.helpers.Resource;

public class UrlResource implements Resource
{

    private final static Log log = LogFactory.getLog(UrlResource.class);

    public final static String DEFAULT_URL_ENCODING = "UTF-8";
    public final static String DEFAULT_DATA_ENCODING = "UTF-8";


    /**
     * URL for this resource
     */
    private final URL url;

    /**
     * Creates new resource
     */
    public UrlResource(URL url)
    {
        this.url = url;
    }

    public String getName()
    {
        // The full URL string is the name used in error messages and toString.
        return url.toExternalForm();
    }

    public InputStream getInputStream()
    {
        try
        {
            // Nothing is cached; every call opens a new stream that the caller must close.
            return url.openStream();
        }
        catch (IOException e)
        {
            throw new RuntimeException("Error reading data from " + getName(), e);            
        }
    }

    public OutputStream getOutputStream()
    {
        return NullOutputStream.INSTANCE;
    }

    public Reader getReader()
    {
        try
        {
            return new InputStreamReader(getInputStream(), DEFAULT_DATA_ENCODING);
        }
        catch (IOException e)
        {
            throw new RuntimeException("Error reading data from " + getName(), e);
        }
    }

    public Writer getWriter()
    {
        return NullWriter.INSTANCE;
    }

    public URL toURL()
    {
        return url;
    }

    /**
     * Reported true without contacting the URL, so a missing target only shows up as an exception
     * when it is read.
     */
    public boolean exists()
    {
        return true;
    }

    /**
     * Returns <code>URLResource</code> string representation
     */
    @Override
    public String toString()
    {
        return "URLResource:" + getName();
    }

}
