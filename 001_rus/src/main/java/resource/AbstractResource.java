/*
 * Supplies text access for resources: it wraps a subclass's byte streams in a Reader or Writer
 * using a fixed encoding, UTF-8 by default.
 */
package resource;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

import rus.sketchpad.helpers.Resource;

/**
 * NB: package scope
 */
abstract class AbstractResource implements Resource {
   private final String encoding;

   protected AbstractResource(String encoding) {
      this.encoding = encoding;
   }

   protected AbstractResource() {
      this("UTF-8");
   }

   public Reader getReader() {
      try {
         return new InputStreamReader(getInputStream(), encoding);
      } catch (IOException e) {
         // An IOException here, for example an unsupported encoding name, is rethrown as a
         // RuntimeException carrying the resource name.
         throw new RuntimeException("Can't read from "+getName(), e);
      }
   }

   public Writer getWriter() {
      try {
         return new OutputStreamWriter(getOutputStream(), encoding);
      } catch (IOException e) {
         throw new RuntimeException("Can't write to "+getName(), e);
      }
   }
}
