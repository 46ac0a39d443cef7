/*
 * Chooses a resource or document-source implementation from a file or URL name: names ending in a
 * lowercase "z" are treated as zip archives, all others as plain single-stream content.
 */
package app.filefilter;

import java.io.File;
import java.net.URL;

import rus.sketchpad.helpers.DocumentSource;
import rus.sketchpad.helpers.Resource;

/**
 * Factory for resources
 */
public class ResourceFactory {

    /**
     * Creates new {@link Resource} for <code>file</code>, zipped when its name ends with "z"
     */
    public static Resource fileResource(File file)
    {
        // Example: "drawing.skz" is wrapped in a ZipResource, so its content is read from and
        // written to one zip entry; "drawing.sk" stays a plain FileResource.
        if (file.getName().endsWith("z"))
        {
            return new ZipResource(new FileResource(file));
        }
        else
        {
            return new FileResource(file);
        }
    };

    /**
     * Creates new {@link DocumentSource} on basis of {@link FileResource}
     */
    public static DocumentSource filePackage(File file)
    {
        FileResource fileResource = new FileResource(file);
        if (file.getName().endsWith("z"))
        {
            return new ZipPackage(fileResource,ZipResource.DEFAULT_COMPRESSION_LEVEL);
        }
        else
        {
            return new SingleEntryPackage(fileResource);
        }
    }

    public static DocumentSource urlPackage(URL url)
    {
        UrlResource urlResource = new UrlResource(url);
        // URL.getFile includes any query string, so a URL like ".../a.z?v=1" ends in "1" and gets
        // the single-entry package.
        if (url.getFile().endsWith("z"))
        {
            return new ZipPackage(urlResource,ZipResource.DEFAULT_COMPRESSION_LEVEL);
        }
        else
        {
            return new SingleEntryPackage(urlResource);
        }
    }
}
