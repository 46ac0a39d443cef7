/*
 * Picks how a file or URL is wrapped, based only on whether its name ends with a lowercase "z".
 * Names ending in "z" are treated as zip archives, and all others as plain single-entry data.
 */
package resource;

import java.io.File;
import java.net.URL;

import app.filefilter.FileResource;

import rus.sketchpad.helpers.DocumentSource;
import rus.sketchpad.helpers.Resource;

public class ResourceFactory {
   public static Resource fileResource(File file) {
      if (file.getName().endsWith("z"))
         return new ZipResource(new FileResource(file));
      else
         return new FileResource(file);
   }


   public static DocumentSource fileArchive(File file) {
      FileResource res = new FileResource(file);
      if (file.getName().endsWith("z"))
         return new ZipArchive(res, ZipResource.DEFAULT_COMPRESSION_LEVEL);
      else
         return new SingleEntryArchive(res);
   }


   public static DocumentSource urlArchive(URL url) {
      URLResource res = new URLResource(url);
      // URL.getFile includes any query string, so a URL with a query after a name ending in "z" is
      // not treated as zip.
      if (url.getFile().endsWith("z"))
         return new ZipArchive(res, ZipResource.DEFAULT_COMPRESSION_LEVEL);
      else
         return new SingleEntryArchive(res);
   }
}
