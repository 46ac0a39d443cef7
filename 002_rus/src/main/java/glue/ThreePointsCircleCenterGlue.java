/*
 * Places a host point at the center of the circle through three parent points. Parents are added
 * in array order, so points[i] is parent i, and substitute and setParent re-read all three from
 * the parent list. validate passes the current vectors to GeometryHelper.circumcenter and marks
 * the host invalid when it gets null. Movement shifts are passed on unchanged.
 */
package glue;

import rus.sketchpad.helpers.GeometryHelper;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import sheet.ParentedGlue;

public class ThreePointsCircleCenterGlue extends ParentedGlue {

    /**
     * Fixed at three entries, kept in the same order as the parent slots.
     */
    private final IPointObject points[] = new IPointObject[3];

    public ThreePointsCircleCenterGlue(IPointObject point0, IPointObject point1, IPointObject point2) {
        super("point-glue:three-points-circle-center");
        points[0] = point0;
        points[1] = point1;
        points[2] = point2;
        for (IPointObject point : points) {
            addParent(point);
        }
    }

    /**
     * The keys must match those written by save, spelled exactly as "thrid-point".
     */
    public ThreePointsCircleCenterGlue(StorageReader sr) throws StorageException {
        super(sr, "point-glue:three-points-circle-center");
        points[0] = (IPointObject) sr.getChild("first-point").getObject();
        points[1] = (IPointObject) sr.getChild("second-point").getObject();
        points[2] = (IPointObject) sr.getChild("thrid-point").getObject();
        for (IPointObject point : points) {
            addParent(point);
        }
    }

    @Override
    public Class getParentType(int idx) {
        // Indexes 0 to 2 give IPointObject; 3 or above throws.
        if (idx < points.length) {
            return IPointObject.class;
        }
        throw new IllegalArgumentException("index can be in [0," + (points.length - 1) + "], but got " + idx);
    }

    @Override
    public void validate() {
        // As an example, for (0,0), (2,0) and (0,2) the circumcenter is (1,1), which becomes the
        // host vector.
        Vector2D res = GeometryHelper.circumcenter(
                points[0].getVector(),
                points[1].getVector(),
                points[2].getVector());
        // Points on one line have no circle through them, so no center.
        if (res == null)
            ((GlueHost) getOwner()).markInvalid();
        else
            ((GlueHost) getOwner()).setVector(res);
    }

    @Override
    public boolean isDepends(ICanvasObject object) {
        for (IPointObject point : points) {
            if (point == object || point.doesDependOn(object)) {
                return true;
            }
        }
        return false;
    }

    public boolean isParentsValid() {
        // &= evaluates every point's isValid, and the result is true only when all three are
        // valid.
        boolean validity = true;
        for(IPointObject point : points) {
            validity &= point.isValid();
        }
        return validity;
    }

    @Override
    public Vector2D transferMovement(int idx, Vector2D shift) {
        return shift;
    }

    @Override
    public boolean substitute(ICanvasObject old, ICanvasObject newObject) throws SubstituteException {
        // Returns false with no changes when old is not a parent. All three slots are re-read
        // because the replaced slot is not known here, and then the host is notified.
        if (!replaceParent(old, newObject)) {
            return false;
        }
        for (int i = 0; i < 3; i++) {
            points[i] = (IPointObject) getMutableParents().get(i);
        }
        ((GlueHost) getOwner()).parentReplaced(old, newObject);
        return true;
    }

    @Override
    public void setParent(int idx, ICanvasObject replacement) throws SubstituteException {
        // old is taken before the replacement so that it can be passed to parentReplaced.
        ICanvasObject old = (ICanvasObject) getMutableParents().get(idx);
        super.replaceParentAt(idx, replacement);
        points[0] = (IPointObject) getMutableParents().get(0);
        points[1] = (IPointObject) getMutableParents().get(1);
        points[2] = (IPointObject) getMutableParents().get(2);
        ((GlueHost) getOwner()).parentReplaced(old, replacement);
    }

    @Override
    public void save(StorageWriter sw) throws StorageException {
        // These keys must match the ones the storage constructor reads.
        super.save(sw);
        sw.createChild("first-point").put(points[0]);
        sw.createChild("second-point").put(points[1]);
        sw.createChild("thrid-point").put(points[2]);
    }
}
