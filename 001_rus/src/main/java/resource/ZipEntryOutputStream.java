package resource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Buffers an entry's content and stores it in the owning archive on close.
 */
final class ZipEntryOutputStream extends ByteArrayOutputStream {
   final String name;
   final ZipArchive owner;

   ZipEntryOutputStream(ZipArchive owner, String name) {
      this.owner = owner;
      this.name = name;
   }

   /**
    * Each close replaces the entry with the whole buffer so far; a stream never closed stores
    * nothing.
    */
   public void close() throws IOException {
      owner.entries.put(name, toByteArray());
   }
}
