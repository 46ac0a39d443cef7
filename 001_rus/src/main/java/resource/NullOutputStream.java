/*
 * A single shared output stream that discards every byte written to it. It is used as the write
 * side of read-only resources.
 */
package resource;

import java.io.IOException;
import java.io.OutputStream;

/**
 * NB: package scope
 */
class NullOutputStream extends OutputStream {
   public static final NullOutputStream INSTANCE = new NullOutputStream();

   private NullOutputStream() {
   }

   public void write(byte[] bytes) throws IOException {
   }

   public void write(byte[] bytes, int i, int i1) throws IOException {
   }

   public void write(int i) throws IOException {
   }
}
