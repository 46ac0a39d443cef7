package picking;

import java.awt.Point;

import app.objectfilter.ObjectFilter;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ProximityKey;
import rus.sketchpad.view.InteractiveCanvasView;

/**
 * This picking hit collector only collects the closest hit, using z-order to
 * break ties. It requires a hit test to perform picking. It may not find every
 * hit.
 */
public class NearestHitFinder implements HitVisitor {
    private ICanvasObject nearest = null;
    private ProximityKey nearestKey = null;
    /**
     * Only read once nearestKey is set, so this starting value never decides a tie.
     */
    private int nearestZOrder = Integer.MAX_VALUE;
    private final ObjectFilter filter;
    private final Point point;
    // the max distance the point may be from a point to qualify as a hit
    private final double maxDistance;
    private final ISheet sheet;
    private final InteractiveCanvasView canvas;


    /**
     * Construct a NearestHitFinder.
     * 
     * @param sheet
     *            and hit-tested objects from this sheet
     * @param canvas
     *            the canvas that is performing picking
     * @param filter
     *            only the objects that match this filter will qualify as hits
     * @param point
     *            the object must contain this point
     * @param maxDistance
     *            the object must be no further than this distance from a point,
     *            if a point is specified
     */
    public NearestHitFinder(ISheet sheet, InteractiveCanvasView canvas,
            ObjectFilter filter, Point point, int maxDistance) {
        // Unlike SortedHitCollector, null arguments are not rejected; a null filter fails in
        // visit().
        this.filter = filter;
        this.point = point;
        this.sheet = sheet;
        this.canvas = canvas;
        this.maxDistance = maxDistance;
    }


    /**
     * Returns the nearest hit found so far, or null if there is none.
     */
    public ICanvasObject getResult() {
        // Stays null if no visited object was valid, passed the filter and was within maxDistance.
        return nearest;
    }


    /**
     * This is called by the hit tester for each object in the collection that
     * may be a hit.
     */
    public void visit(ICanvasObject object) {
        // We ignore orphans
        if (!object.isValid()) {
            return;
        }

        if (!filter.evaluate(object)) {
            return;
        }

        ProximityKey metric = object.getController().getDistance(sheet,
                canvas, point);

        if (metric.compareDistance(maxDistance) > 0) {
            return;
        }

        // Determine if object is closer than the current nearest. If
        // ties, use z-order.
        if (null == nearestKey) {
            nearestKey = metric;
            nearestZOrder = object.getZOrder();
            this.nearest = object;
        } else {
            int comp = nearestKey.compareTo(metric);
            // A positive result means the new key sorts before the current one, so it is closer.
            if (comp > 0) { // object is closer
                nearestKey = metric;
                nearestZOrder = object.getZOrder();
                this.nearest = object;
            } else if (comp == 0 && object.getZOrder() > nearestZOrder) {
                nearestKey = metric;
                nearestZOrder = object.getZOrder();
                this.nearest = object;
            }
        }
    }
}
