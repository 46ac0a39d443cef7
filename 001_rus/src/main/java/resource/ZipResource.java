/*
 * Treats one entry inside a zip-wrapped resource as a plain byte resource. Reading unwraps the
 * first entry of the archive. Writing starts a fresh archive holding one entry with the configured
 * name and compression method. Text access comes from AbstractResource in UTF-8.
 */
package resource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import rus.sketchpad.helpers.Resource;

public class ZipResource extends AbstractResource {
   public static final int DEFAULT_COMPRESSION_LEVEL = ZipEntry.DEFLATED;

   public static final String DEFAULT_ENTRY_NAME = "construction";

   private final Resource resource;
   private final int compressionMethod;
   private final String entryName;

   public ZipResource(Resource resource) {
      this(resource, DEFAULT_COMPRESSION_LEVEL, DEFAULT_ENTRY_NAME);
   }

   public ZipResource(Resource resource, int compressionMethod, String entryName) {
      // Both are checked up front so a null fails here rather than on first use.
      if (resource == null) throw new NullPointerException("Can't operate with null resource");
      if (entryName == null) throw new NullPointerException("Can't operate with null entryName");

      this.resource = resource;
      this.compressionMethod = compressionMethod;
      this.entryName = entryName;
   }

   public String getName() {
      return resource.getName();
   }

   public InputStream getInputStream() {
      // Kept outside the try so the partly opened stream can be closed on failure.
      ZipInputStream is = null;
      try {
         is = new ZipInputStream(resource.getInputStream());
         // position the stream at the first entry
         is.getNextEntry();
         // Reads the first entry whatever its name; entryName is used only when writing. An
         // archive with no entries reads as empty.
         return is;
      } catch (IOException ex) {
         if (is != null) {
            try {
               is.close();
            } catch (IOException ignored) {
            }
         }
         throw new RuntimeException("Error read zip entry from " + getName(), ex);
      }
   }

   public OutputStream getOutputStream() {
      try {
         // Each call starts a new archive on the wrapped resource's output. The caller must close
         // the returned stream to finish the entry and the archive.
         ZipOutputStream os = new ZipOutputStream(resource.getOutputStream());
         ZipEntry entry= new ZipEntry(entryName);
         entry.setMethod( compressionMethod );
         os.putNextEntry(entry);
         return os;
      } catch (IOException e) {
         throw new RuntimeException("Error writing zip entry to " + getName(), e);
      }
   }

   public URL toURL() {
      return resource.toURL();
   }

   public boolean exists() {
      return resource.exists();
   }

}
