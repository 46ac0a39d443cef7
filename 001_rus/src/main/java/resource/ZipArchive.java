/*
 * Keeps a whole zip archive in memory as a map from entry name to bytes. The map is filled from
 * the resource on first use. Each public operation loads it first, so the call order does not
 * matter. Writes go through create, then openOutputStream; closing that stream stores the buffer
 * in the map. flush rewrites the entire archive to the resource, and it also runs on finalization.
 */
package resource;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import rus.sketchpad.helpers.DocumentSource;
import rus.sketchpad.helpers.Resource;
import rus.sketchpad.helpers.ObjectUtils;

public class ZipArchive implements DocumentSource {
   public static final int DEFAULT_COMPRESSION_LEVEL = ZipEntry.DEFLATED;

   private final Resource resource;
   private final int compressionMethod;

   /**
    * Stays null until loadEntries runs. It is package-visible because ZipEntryOutputStream puts
    * finished entries straight into it.
    */
   Map entries;

   public ZipArchive(Resource resource, int compressionMethod) {
      this.resource = resource;
      this.compressionMethod = compressionMethod;
   }

   private void loadEntries() throws IOException {
      if (entries==null) {
         Map loaded = new HashMap();

         // A resource that does not exist yet starts as an empty archive.
         if (resource.exists()) {
            InputStream stream = resource.getInputStream();
            ZipInputStream zipInputStream = new ZipInputStream(stream);
            try {
               ZipEntry entry;

               while ((entry = zipInputStream.getNextEntry())!=null) {
                  String name = entry.getName();
                  // ZipInputStream signals end of stream at the end of each entry, so this reads
                  // one entry's content.
                  byte[] content = ObjectUtils.readFully(zipInputStream);
                  // If the archive holds two entries with the same name, the later one replaces
                  // the earlier.
                  loaded.put(name, content);
               }
            } finally {
               zipInputStream.close();
            }
         }
         entries = loaded;
      }
   }

   public void create(String entryName) throws IOException {
      loadEntries();
      // A duplicate name is rejected; otherwise the entry starts with zero bytes.
      if (entries.containsKey(entryName))
         throw new IOException("File "+entryName+" already exists");
      entries.put(entryName, new byte[0]);
   }

   public InputStream openInputStream(String name) throws IOException {
      loadEntries();
      if (!entries.containsKey(name))
         throw new IOException("File '" + name + "' is not exists in package");
      return new ByteArrayInputStream((byte[]) entries.get(name));
   }

   public OutputStream openOutputStream(String name) throws IOException {
      loadEntries();
      // Output streams are given only for existing entries, so a new entry needs create first. The
      // content is stored only when the stream is closed.
      if (!entries.containsKey(name))
         throw new IOException("File '" + name + "' is not exists in package. Use 'create' first");
      return new ZipEntryOutputStream(this, name);
   }

   public boolean exists(String name) throws IOException {
      loadEntries();
      return entries.containsKey(name);
   }

   public String[] list() throws IOException {
      loadEntries();
      // The list is a new array, in hash-map order rather than archive order.
      return (String[]) entries.keySet().toArray(new String[0]);
   }

   public void flush() throws IOException {
      loadEntries();
      // Skipped only when the resource is missing and nothing was added, so an empty archive is
      // never created. An existing resource is rewritten even if no entries remain.
      if (resource.exists() || !entries.isEmpty()) {
         ZipOutputStream stream = new ZipOutputStream(resource.getOutputStream());

         try {
            // Entries are written in map iteration order, so the entry order of the original file
            // is not kept.
            for (Object name : entries.keySet()) {
               byte[] data = (byte[]) entries.get(name);
               ZipEntry zipEntry = new ZipEntry((String) name);
               zipEntry.setMethod(compressionMethod);
               stream.putNextEntry(zipEntry);
               stream.write(data);
               stream.closeEntry();
            }
            stream.close();
         } finally {
            try {
               stream.close();
            } catch (IOException e) {
               // игнор
            }
         }
      }
   }

   public void clear() throws IOException {
      loadEntries();
      // Only the in-memory map is cleared; the resource changes on the next flush.
      entries.clear();
   }

   protected void finalize() throws Throwable {
      flush();
      super.finalize();
   }

   public String getName() {
      return resource.getName();
   }

   public URL toURL() {
      return resource.toURL();
   }
}
