/*
 * Shared writer that discards all characters; every write, flush and close does nothing, so the
 * single instance can be closed and reused any number of times. UrlResource returns it as its
 * writer.
 */
package app.filefilter;

import java.io.IOException;
import java.io.Writer;

public class NullWriter extends Writer
{
    public static final NullWriter INSTANCE = new NullWriter();

    private NullWriter()
    {
    }

    @Override
    public void write(int c) throws IOException
    {
    }

    @Override
    public void write(char cbuf[]) throws IOException
    {
    }

    @Override
    public void write(String str) throws IOException
    {
    }

    @Override
    public void write(String str, int off, int len) throws IOException
    {
    }

    @Override
    public void write(char cbuf[], int off, int len) throws IOException
    {
    }

    @Override
    public void flush() throws IOException
    {
    }

    @Override
    public void close() throws IOException
    {
    }
}
