/*
 * A read-only resource that is looked up on the classpath relative to ClassPathResource itself.
 * Reading fails loudly when the resource is missing, and writes are discarded.
 */
package resource;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class ClassPathResource extends AbstractResource {
   private final String name;
   private final Class clazz;

   public ClassPathResource(String name) {
      this.name = name;
      // A name without a leading slash resolves against this class's package; a name with a
      // leading slash resolves from the classpath root.
      this.clazz = ClassPathResource.class;
   }

   public InputStream getInputStream() {
      InputStream is = this.clazz.getResourceAsStream(name);
      if (is == null)
         throw new RuntimeException("Can't find resource '" + name + "' in classpath based on class " + this.clazz);

      return is;
   }

   public OutputStream getOutputStream() {
      // Anything written here is discarded.
      return NullOutputStream.INSTANCE;
   }

   public URL toURL() {
      return this.clazz.getResource(name);
   }

   public boolean exists() {
      return this.clazz.getResource(name) != null;
   }

   public String getName() {
      return name;
   }

   public String toString() {
      return "ClassPathResource:[" + this.clazz  + "->" + getName() + "]";
   }


}
