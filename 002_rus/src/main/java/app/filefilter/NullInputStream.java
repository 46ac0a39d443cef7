/*
 * Shared empty input stream: each read returns -1, end of stream, and skip returns 0;
 * SingleEntryPackage returns it for names other than its one entry.
 */
package app.filefilter;

import java.io.IOException;
import java.io.InputStream;

public class NullInputStream extends InputStream
{
    public static final NullInputStream INSTANCE = new NullInputStream();

    private NullInputStream()
    {
    }

    @Override
    public int read(byte[] b) throws IOException
    {
        return -1;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException
    {
        return -1;
    }

    @Override
    public long skip(long n) throws IOException
    {
        return 0;
    }

    @Override
    public int read() throws IOException
    {
        return -1;
    }
}
