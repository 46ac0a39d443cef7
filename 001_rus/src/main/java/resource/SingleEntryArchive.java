/*
 * Presents a single resource as an archive holding exactly one entry, "construction". Only that
 * name reaches the resource. Any other name reads as empty and writes to a sink. create, flush and
 * clear do nothing.
 */
package resource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import app.filefilter.NullInputStream;

import rus.sketchpad.helpers.DocumentSource;
import rus.sketchpad.helpers.Resource;

public class SingleEntryArchive implements DocumentSource {
    private final Resource resource;
    public SingleEntryArchive(Resource resource) {
        this.resource = resource;
    }

    public void create(String entryName) throws IOException {
    }

    public InputStream openInputStream(String name) throws IOException {
        // This entry name matches ZipResource.DEFAULT_ENTRY_NAME.
        return "construction".equals(name) ? resource.getInputStream() : NullInputStream.INSTANCE;
    }

    public OutputStream openOutputStream(String name) throws IOException {
        return "construction".equals(name) ? resource.getOutputStream() : NullOutputStream.INSTANCE;
    }

    public boolean exists(String name) throws IOException {
        return "construction".equals(name);
    }

    public String[] list() throws IOException {
        // The listing is always this one name, whether or not the resource exists.
        return new String[]{"construction"};
    }

    public void flush() throws IOException {
    }

    public void clear() {
    }

    public String getName() {
        return resource.getName();
    }

    public URL toURL() {
        return resource.toURL();
    }
}
