/*
 * Orders canvas objects by ten times their z-order difference minus their proximity-class
 * difference, so with equal z-order the higher proximity class sorts first.
 */
package rus.sketchpad.view.impl;

import java.util.Comparator;

import rus.sketchpad.model.ICanvasObject;

final class ZOrderProximityComparator implements Comparator {
    public int compare(Object o1, Object o2) {
        return 10 * (((ICanvasObject) o1).getZOrder() - ((ICanvasObject) o2).getZOrder()) -
                (((ICanvasObject) o1).getController().getProximityClass() -
                ((ICanvasObject) o2).getController().getProximityClass());
    }
}
