/*
 * Sorts canvas objects by z-order, and objects of equal z-order by their controllers' proximity
 * class, the higher class first.
 */
package rus.sketchpad.view.renderers;

import java.util.Comparator;

import rus.sketchpad.model.ICanvasObject;

final class ZOrderProximityComparator implements Comparator {
  public int compareObjects(ICanvasObject o1, ICanvasObject o2) {
    // The scaling by 10 keeps the z-order sign unless classes differ by 10 or more: z-order -1
    // with classes 3 and 5 gives -10 + 2 = -8.
    return RenderUtils.ZORDER_COMPARATOR.compare(o1, o2) * 10 -
           (o1.getController().getProximityClass() - o2.getController().getProximityClass());
  }

  public int compare(Object o1, Object o2) {
    return compareObjects((ICanvasObject) o1, (ICanvasObject) o2);
  }
}
