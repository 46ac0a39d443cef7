package rus.sketchpad.view.renderers;

import java.util.Comparator;

import rus.sketchpad.model.ICanvasObject;

/**
 * Sorts canvas objects by Z order. The casts throw ClassCastException for any other element type.
 */
final class ZOrderComparator implements Comparator {
    public int compare(Object o1, Object o2){
        return compareZOrder((ICanvasObject)o1, (ICanvasObject)o2);
    }
    public int compareZOrder(ICanvasObject o1, ICanvasObject o2) {
        // ascending Z-order: objects with a higher Z-order come later
        return o1.getZOrder() - o2.getZOrder();
    }
}
