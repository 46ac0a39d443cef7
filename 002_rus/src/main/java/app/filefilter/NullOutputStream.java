/*
 * Shared output stream that discards every byte; URL and classpath resources and
 * SingleEntryPackage hand it out where writing has no target.
 */
package app.filefilter;

import java.io.IOException;
import java.io.OutputStream;

class NullOutputStream extends OutputStream
{
    public static final NullOutputStream INSTANCE = new NullOutputStream();

    private NullOutputStream()
    {
    }

    @Override
    public void write(byte[] b) throws IOException
    {
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException
    {
    }

    @Override
    public void write(int b) throws IOException
    {
    }
}
