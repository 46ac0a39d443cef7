/*
 * Transferable for one object that offers the JVM local flavor in every case. It adds the
 * persistent flavor when asked to and the object is Serializable or Externalizable. Every
 * supported flavor yields the same object.
 */
package app.transfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.Externalizable;
import java.io.IOException;
import java.io.Serializable;

public class ObjectTransferable implements Transferable
{
  private final Object object;
  private final DataFlavor[] flavors;

  public ObjectTransferable(Object object, boolean persistable)
  {
    this.object = object;

    if (persistable &&
      (object instanceof Serializable || object instanceof Externalizable))
    {
      flavors = new DataFlavor[]{
        DataFlavors.JVM_LOCAL_FLAVOR,
        DataFlavors.PERSISTENT_FLAVOR
      };
    } else {
      flavors = new DataFlavor[]{
          DataFlavors.JVM_LOCAL_FLAVOR
      };
    }
  }

  public DataFlavor[] getTransferDataFlavors()
  {
    return flavors;
  }

  /**
   * Matching uses DataFlavor.equals, which compares MIME type and representation class, so an
   * equal flavor instance from elsewhere also matches.
   */
  public boolean isDataFlavorSupported(DataFlavor flavor) {
    for (int i = 0; i < flavors.length; i++) {
      if (flavor.equals(flavors[i])) {
        return true;
      }
    }

    return false;
  }

  public Object getTransferData(DataFlavor flavor)
    throws UnsupportedFlavorException, IOException
  {
    for (int i = 0; i < flavors.length; i++)
    {
      if (flavor.equals(flavors[i])) {
        // No conversion happens here; the receiver gets the stored object for either flavor.
        return object;
      }
    }

    throw new UnsupportedFlavorException(flavor);
  }
}
