/*
 * Shared clipboard and drag flavors used by the transferables. MIME-based flavors append the
 * representation class as the class parameter. Class-based flavors use the serialized-object MIME
 * type of the AWT constructor. Any creation error becomes a RuntimeException raised during class
 * initialization.
 */
package app.transfer;

import java.awt.datatransfer.DataFlavor;

import rus.sketchpad.helpers.macro.IMacro;

public final class DataFlavors
{
  /**
   * The JVM local object reference MIME type hands receivers in the same JVM the object itself
   * rather than a serialized copy.
   */
  public static final DataFlavor JVM_LOCAL_FLAVOR = createMimeFlavor(
    "application/x-java-jvm-local-objectref", Object.class, "local-object");

  public static final DataFlavor PERSISTENT_FLAVOR =
    createClassFlavor(Object.class, "persistent-object");

  public static final DataFlavor PERSISTENT_MACRO_FLAVOR =
    createClassFlavor(IMacro.class, "persistent-macro-object");

  public static final DataFlavor HTML_FLAVOR =
    createMimeFlavor("text/html; charset=UTF-8", String.class, "XML");

  public static final DataFlavor TEXT_FLAVOR = DataFlavor.stringFlavor;

  public static final DataFlavor EPS_FLAVOR =
    createMimeFlavor("image/eps", Object.class, "EPS");

  private static DataFlavor createMimeFlavor(String mime, Class c, String descr)
  {
    try {
      // For example "image/eps" with Object gives "image/eps; class=java.lang.Object".
      return new DataFlavor(mime + "; class=" + c.getName(), descr);
    } catch (Exception ex) {
      throw new RuntimeException("Can't create data flavor " + mime, ex);
    }
  }

  private static DataFlavor createClassFlavor(Class c, String descr)
  {
    try {
      return new DataFlavor(c, descr);
    } catch (Exception ex) {
      throw new RuntimeException("Can't create data flavor of " + c, ex);
    }
  }
}
