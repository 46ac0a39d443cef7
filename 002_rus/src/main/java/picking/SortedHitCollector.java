package picking;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import app.objectfilter.ObjectFilter;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ProximityKey;
import rus.sketchpad.view.InteractiveCanvasView;

/**
 * This picking hit collector collects hits, and sorts them by z-order and
 * distance. It requires a hit test to perform picking.
 */
public class SortedHitCollector implements HitVisitor {
    /**
     * hits and hitMetrics are parallel; index i of one belongs to index i of the other.
     */
    private final List hits = new ArrayList(); // list of
                                               // ICanvasObjects
    private final List hitMetrics = new ArrayList(); // list of
                                                     // ProximityKeys
    private transient ICanvasObject[] hitObjects; // array for sorting
    private transient ProximityKey[] hitKeys; // Array for sorting
    private final ObjectFilter filter;
    private final Point point;
    private final ISheet sheet;
    private final InteractiveCanvasView canvas;
    // The max distance the point may be from a point to qualify as a hit
    private final double maxDistance;
    // True when sort() has executed
    private boolean finished = false;


    /**
     * Construct a SortedHitCollector.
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
     *            the object must be within this distance of the hit point
     * @exception IllegalArgumentException
     *                if the filter or the point is null
     */
    public SortedHitCollector(ISheet sheet, InteractiveCanvasView canvas,
            ObjectFilter filter, Point point, int maxDistance) {
        // sheet and canvas are not checked and are passed on to getDistance().
        if (filter == null) {
            throw new IllegalArgumentException("filter can't be null");
        }
        if (point == null) {
            throw new IllegalArgumentException("point can't be null");
        }

        this.filter = filter;
        this.point = point;
        this.sheet = sheet;
        this.canvas = canvas;
        this.maxDistance = maxDistance;
    }


    /**
     * Sorts the collected hits on the first call and returns them.
     * 
     * @return the list of collected hits, sorted by distance and z-order. The
     *         front-most object closest to the hit point is first, the
     *         back-most object furthest from the hit point is last.
     */
    public List getResult() {
        // Only the first call sorts and filters. Objects visited after that are appended unsorted
        // and unfiltered.
        finish();
        return hits;
    }


    /**
     * Sort by proximity key, and then by z-order. This uses an insertion
     * sort.
     */
    private void sortByProximity() {
        int size = hits.size();
        hitObjects = (ICanvasObject[]) hits.toArray(new ICanvasObject[size]);
        hitKeys = (ProximityKey[]) hitMetrics
                .toArray(new ProximityKey[size]);

        // Insertion sort: a smaller key moves forward, and on equal keys the higher z-order moves
        // forward. Hits with equal key and z-order keep their visit order.
        for (int i = 0; i < size; i++) {
            for (int j = i; j > 0; j--) {
                int comp = hitKeys[j - 1].compareTo(hitKeys[j]);
                if (comp > 0) {
                    swap(j - 1, j);
                } else if (comp == 0) {
                    // If the keys are the same, we compare z-orders
                    if (hitObjects[j - 1].getZOrder() < hitObjects[j]
                            .getZOrder()) {
                        swap(j - 1, j);
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
        }
    }


    private void finish() {
        if (!finished) {
            sortByProximity();

            int size = hitObjects.length;
            // Both lists are refilled from the sorted arrays, so they stay parallel.
            hitMetrics.clear();
            hits.clear();

            if (size > 0) {
                // Copy the immediate objects to the hits list
                int clazz = hitKeys[0].getProximityClass();
                for (int i = 0; i < size; i++) {
                    if (hitKeys[i].getProximityClass() <= clazz) {
                        hits.add(hitObjects[i]);
                        hitMetrics.add(hitKeys[i]);
                    }
                }
            }

            finished = true;
        }
    }


    /**
     * Swaps both arrays together so key and object stay paired.
     */
    private void swap(int a, int b) {
        ProximityKey savedKey = hitKeys[a];
        hitKeys[a] = hitKeys[b];
        hitKeys[b] = savedKey;

        ICanvasObject savedHit = hitObjects[a];
        hitObjects[a] = hitObjects[b];
        hitObjects[b] = savedHit;
    }


    /**
     * The implementation adds the object if it passes the filter, with
     * distances no greater than the allowable limit.
     */
    public void visit(ICanvasObject object) {
        // We ignore orphans
        if (!object.isValid()) {
            return;
        }

        if (!filter.evaluate(object)) {
            return;
        }

        // Computed only for objects that are valid and pass the filter.
        ProximityKey metric = object.getController().getDistance(sheet,
                canvas, point);

        // A distance exactly equal to maxDistance still qualifies.
        if (metric.compareDistance(maxDistance) > 0) {
            return;
        }

        add(object, metric);
    }


    private void add(ICanvasObject object, ProximityKey metric) {
        hits.add(object);
        hitMetrics.add(metric);
    }
}
