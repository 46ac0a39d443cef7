/*
 * A resource backed by a URL that can only be read. Each read opens a new connection stream. Text
 * is decoded as UTF-8. Writes go to discarding streams.
 */
package resource;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;

import app.filefilter.NullWriter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.helpers.Resource;

public class URLResource implements Resource {
   private static final Log log = LogFactory.getLog(URLResource.class);

   public static final String DEFAULT_URL_ENCODING = "UTF-8";

   public static final String DEFAULT_DATA_ENCODING = "UTF-8";

   private final URL url;

   public URLResource(URL url) {
      this.url = url;
   }

   public String getName() {
      // The full external form of the URL serves as the name in error messages and in toString.
      return this.url.toExternalForm();
   }

   public InputStream getInputStream() {
      try {
         return this.url.openStream();
      } catch (IOException e) {
         // IOExceptions from opening the stream are rethrown unchecked and carry the URL.
         throw new RuntimeException("Error reading data from " + getName(), e);
      }
   }

   public OutputStream getOutputStream() {
      return NullOutputStream.INSTANCE;
   }

   public Reader getReader() {
      try {
         return new InputStreamReader(getInputStream(), DEFAULT_URL_ENCODING);
      } catch (IOException e) {
         throw new RuntimeException("Error reading data from " + getName(), e);
      }
   }

   public Writer getWriter() {
      // Writers returned here discard all text.
      return NullWriter.INSTANCE;
   }

   public URL toURL() {
      return url;
   }

   public boolean exists() {
      // Reports true without contacting the URL, so a missing target shows up only when
      // getInputStream fails.
      return true;
   }

   public String toString() {
      return "URLResource:" + getName();
   }

}
