/*
 * Transferable for a selection of canvas objects, carrying the targets, their area, a macro
 * builder and a serializer. The local flavor returns the transferable itself, so receivers in the
 * same JVM read the parts through the getters. The macro flavor builds a root macro on each
 * request. The HTML and text flavors render the targets as strings.
 */
package app.transfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import rus.sketchpad.control.impl.controllers.MacroFactory;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.storage.ObjectSerializer;
import rus.sketchpad.storage.StorageException;

public class ObjectsTransferable implements Transferable
{
  private static final Log log = LogFactory.getLog(ObjectsTransferable.class);

  private transient Iterable targets;
  private Rectangle2D area;
  private final MacroFactory builder;
  private final ObjectSerializer storage;

  public ObjectsTransferable(Iterable targets, Rectangle2D area,
    MacroFactory builder, ObjectSerializer storage)
  {
    this.targets = targets;
    this.area = area;
    this.builder = builder;
    this.storage = storage;
  }

  public DataFlavor[] getTransferDataFlavors()
  {
    // A new array is built on each call, so callers may change it without affecting later calls.
    return new DataFlavor[]{
      DataFlavors.JVM_LOCAL_FLAVOR,
      DataFlavors.PERSISTENT_MACRO_FLAVOR,
      DataFlavors.EPS_FLAVOR,
      DataFlavors.HTML_FLAVOR,
      DataFlavors.TEXT_FLAVOR,
    };
  }

  public boolean isDataFlavorSupported(DataFlavor flavor)
  {
    return flavor.equals(DataFlavors.JVM_LOCAL_FLAVOR) ||
      flavor.equals(DataFlavors.PERSISTENT_MACRO_FLAVOR) ||
      flavor.equals(DataFlavors.EPS_FLAVOR) ||
      flavor.equals(DataFlavors.HTML_FLAVOR) ||
      flavor.equals(DataFlavors.TEXT_FLAVOR);
  }

  public Object getTransferData(DataFlavor flavor)
    throws UnsupportedFlavorException, IOException
  {
    if (flavor.equals(DataFlavors.JVM_LOCAL_FLAVOR))
    return this;

    if (flavor.equals(DataFlavors.PERSISTENT_MACRO_FLAVOR)) {
      // A StorageException is logged with its stack trace and rethrown as an IOException carrying
      // its message, since this method may only declare IOException and
      // UnsupportedFlavorException.
      try {
        return builder.createRootMacro(storage);
      } catch (StorageException e) {
        log.error("Can't build macro", e);
        throw new IOException("Can't build macro:" + e.getMessage());
      }
    }

    if (flavor.equals(DataFlavors.HTML_FLAVOR)) {
      // Emits one object-ref element per target, so targets with uids A and B give <object-ref
      // ref="A" ><object-ref ref="B" >, and no targets give an empty string. Each target must be
      // an ICanvasObject, or the cast throws.
      StringBuilder builder = new StringBuilder();
      for (Object o : targets) {
        builder.append("<object-ref ref=\"")
        .append(((ICanvasObject) o).getUid()).append("\" >");
      }

      return builder.toString();
    }

    if (flavor.equals(DataFlavors.TEXT_FLAVOR)) {
      // Appends each target's toString followed by ", ", including after the last, so two targets
      // give "A, B, ".
      StringBuilder builder = new StringBuilder();
      for (Object o : targets) {
        builder.append((ICanvasObject) o).append(", ");
      }

      return builder.toString();
    }

    if (flavor.equals(DataFlavors.EPS_FLAVOR)) {
      throw new UnsupportedFlavorException(flavor);
    }

    throw new UnsupportedFlavorException(flavor);
  }

  public Iterable getTargets() {
    return targets;
  }

  public Rectangle2D getArea() {
    return area;
  }

  public MacroFactory getBuilder() {
    return builder;
  }
}
