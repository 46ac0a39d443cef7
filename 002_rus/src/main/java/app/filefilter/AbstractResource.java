/*
 * Supplies character access for resources that only provide byte streams: getReader and getWriter
 * wrap the subclass's getInputStream and getOutputStream using one fixed encoding, UTF-8 unless a
 * subclass passes another.
 */
package app.filefilter;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

import rus.sketchpad.helpers.Resource;

/*package*/ abstract class AbstractResource implements Resource {

    private final String encoding;

    /**
     * Create new resource with <code>encoding</code>
     */
    protected AbstractResource(String encoding)
    {
        this.encoding = encoding;
    }

    /**
     * Create new resource with UTF-8 encoding
     */
    protected AbstractResource()
    {
        this("UTF-8");
    }

    public Reader getReader()
    {
        try
        {
            return new InputStreamReader(getInputStream(), encoding);
        }
        catch (IOException e)
        {
            // An unsupported encoding name surfaces here as UnsupportedEncodingException, an
            // IOException, and is rethrown unchecked with the resource name.
            throw new RuntimeException("Can't read from " + getName(), e);
        }
    }

    public Writer getWriter()
    {
        try
        {
            return new OutputStreamWriter(getOutputStream(), encoding);
        }
        catch (IOException e)
        {
            throw new RuntimeException("Can't write to " + getName(), e);
        }
    }

}
