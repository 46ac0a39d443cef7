/*
 * Places a point where two line parents cross, or marks it invalid when they are parallel or meet
 * outside either line's valid parameter range. Each line is treated as toCoordinate(0) plus a
 * multiple of tangent(), and the two multiples are solved with 2D cross products. Like the arc
 * version, it keeps line1 and line2 in step with the parent list and moves the host's SMART
 * dependency whenever a parent is swapped.
 */
package glue;

import rus.sketchpad.model.IAnalytics;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyType;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import sheet.ParentedGlue;

public class LinesIntersectionGlue extends ParentedGlue<GlueHost> implements IntersectionGlue {

    ILineObject line1;
    ILineObject line2;

    public LinesIntersectionGlue(ILineObject ab, ILineObject cd) {
        super("point-glue:lines-intersection");
        addParent(ab);
        addParent(cd);
        line1 = ab;
        line2 = cd;
    }

    public LinesIntersectionGlue(StorageReader reader) throws StorageException {
        super(reader, "point-glue:lines-intersection");
        line1 = (ILineObject) reader.getChild("first-line").getObject();
        line2 = (ILineObject) reader.getChild("second-line").getObject();
        addParent(line1);
        addParent(line2);
    }

    public void attach(GlueHost owner) {
        super.attach(owner);
        DependencyTracker root = owner.getDependencyTracker();
        DependencyTracker c1Tracker = line1.getDependencyTracker();
        DependencyTracker c2Tracker = line2.getDependencyTracker();
        root.addDependency(DependencyType.SMART, c1Tracker);
        root.addDependency(DependencyType.SMART, c2Tracker);
    }

    @Override
    public void detach() {
        DependencyTracker root = ((GlueHost) getOwner()).getDependencyTracker();
        DependencyTracker c1Tracker = line1.getDependencyTracker();
        DependencyTracker c2Tracker = line2.getDependencyTracker();
        root.removeDependency(DependencyType.SMART, c1Tracker);
        root.removeDependency(DependencyType.SMART, c2Tracker);
        super.detach();
    }

    public Class getParentType(int index) {
        if (index <= 1){
            return ILineObject.class;
        }else{
            throw new IllegalArgumentException("Index can be 0/1(ILineObject) but got " + index);
        }
    }

    public void validate() {
        GlueHost owner = (GlueHost) getOwner();

        Vector2D x1 = line1.toCoordinate(0);
        Vector2D x2 = line2.toCoordinate(0);
        Vector2D v1 = line1.tangent();
        Vector2D v2 = line2.tangent();

        // cross is the negated usual determinant v1.x*v2.y - v1.y*v2.x, and the numerators below
        // use the same convention, so the signs cancel. A near-zero value means parallel lines.
        double cross = cross(v1, v2);
        if (Math.abs(cross) < 1e-10) {
            owner.markInvalid();
            return;
        }
        // This solves x1 + lambda*v1 = x2 + mu*v2: with line1 from (0,0) along (1,0) and line2
        // from (2,-1) along (0,1), cross = -1, lambda11 = -2 / -1 = 2 and lambda22 = -1 / -1 = 1,
        // and both give (2,0).
        double lambda11 = (x1.x * v2.y - x2.x * v2.y - x1.y * v2.x + x2.y * v2.x) / cross;
        double lambda22 = (-x1.y * v1.x + x2.y * v1.x + x1.x * v1.y - x2.x * v1.y) / cross;
        // Both parameters are checked, so lines whose crossing lies outside either parameter range
        // give no point.
        if (line1.isParameterValid(lambda11) && line2.isParameterValid(lambda22)) {
            owner.setVector(line1.toCoordinate(lambda11));
        } else {
            owner.markInvalid();
        }
    }

    /**
     * Static form of validate, returning null in each case where validate marks the host invalid.
     */
    public static Vector2D intersection(ILineObject line1, ILineObject line2) {
        Vector2D x1 = line1.toCoordinate(0);
        Vector2D x2 = line2.toCoordinate(0);
        Vector2D v1 = line1.tangent();
        Vector2D v2 = line2.tangent();

        double cross = cross(v1, v2);
        if (Math.abs(cross) < 1e-10) {
            return null;
        }
        double lambda11 = (x1.x * v2.y - x2.x * v2.y - x1.y * v2.x + x2.y * v2.x) / cross;
        double lambda22 = (-x1.y * v1.x + x2.y * v1.x + x1.x * v1.y - x2.x * v1.y) / cross;
        if (line1.isParameterValid(lambda11) && line2.isParameterValid(lambda22)) {
            return line1.toCoordinate(lambda11);
        } else {
            return null;
        }
    }

    /**
     * With v1 = (1,0) and v2 = (0,1) this gives 0*0 - 1*1 = -1.
     */
    static double cross(Vector2D v1, Vector2D v2) {
        return v1.y * v2.x - v1.x * v2.y;
    }

    public boolean isParentsValid() {
        return line1.isValid() && line2.isValid();
    }

    public boolean isDepends(ICanvasObject parent) {
        return parent == line1 || parent == line2 || line1.doesDependOn(parent) || line2.doesDependOn(parent);
    }

    @Override
    public Vector2D transferMovement(int parentIndex, Vector2D movement) {
        // Unlike the arc version, this rejects indices outside 0 and 1; valid ones pass the
        // movement through unchanged.
        if (parentIndex < 0 || parentIndex > 1) {
            throw new IllegalArgumentException("Only indices 0,1 are supported");
        }
        return movement;
    }

    @Override
    public void setParent(int parentIndex, ICanvasObject parent) throws SubstituteException {
        ICanvasObject oldParent = getMutableParents().get(parentIndex);
        super.replaceParentAt(parentIndex, parent);
        // Both fields are re-read after the replacement, so the change is seen at either index.
        line1 = (ILineObject) getMutableParents().get(0);
        line2 = (ILineObject) getMutableParents().get(1);

        // The host's dependency moves from the old line to the new one before the host is told of
        // the replacement.
        DependencyTracker root = ((GlueHost) getOwner()).getDependencyTracker();
        DependencyTracker newTracker = parent.getDependencyTracker();
        DependencyTracker oldTracker = oldParent.getDependencyTracker();
        root.removeDependency(DependencyType.SMART, oldTracker);
        root.addDependency(DependencyType.SMART, newTracker);
        ((GlueHost) getOwner()).parentReplaced(oldParent, parent);
    }

    @Override
    public void save(StorageWriter writer) throws StorageException {
        super.save(writer);
        // These are the keys the storage constructor reads back, in parent order.
        writer.createChild("first-line").put(line1);
        writer.createChild("second-line").put(line2);
    }

    @Override
    public IAnalytics analytics() {
        return new LinesIntersectionAnalytics(this, 2);
    }
}
