/*
 * Binds an owning LineObject to two points: validate sets the owner's origin to the first point
 * and its tangent to the second point minus the first. The caller supplies the glue name, so
 * subclasses reuse this logic under their own names. While attached, the owner's tracker is a
 * SMART dependent of both points, and setParent moves that link from a replaced point to its
 * replacement. Parents are points at indices 0 and 1.
 */
package rus.sketchpad.model.impl.geom.lines;

import rus.sketchpad.model.IAnalytics;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyType;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import sheet.ParentedGlue;

public class PointPairGlue extends ParentedGlue<LineObject> {
    protected IPointObject firstPoint, secondPoint;

    public PointPairGlue(IPointObject firstPoint, IPointObject secondPoint, String name) {
        super(name);
        this.firstPoint = firstPoint;
        this.secondPoint = secondPoint;
        addParent(this.firstPoint);
        addParent(this.secondPoint);
    }

    public PointPairGlue(StorageReader reader, String name) throws StorageException {
        super(reader, name);
        this.firstPoint = (IPointObject) reader.getChild("first-point").getObject();
        this.secondPoint = (IPointObject) reader.getChild("second-point").getObject();
        addParent(this.firstPoint);
        addParent(this.secondPoint);
    }

    /**
     * super.attach runs first, and then both points get the SMART registration; detach removes the
     * two links before it calls super.detach.
     */
    public void attach(LineObject owner) {
        super.attach(owner);
        DependencyTracker line = owner.getDependencyTracker();
        DependencyTracker trackerA, trackerB;
        trackerA = firstPoint.getDependencyTracker();
        trackerB = secondPoint.getDependencyTracker();
        trackerA.addDependent(DependencyType.SMART, line);
        trackerB.addDependent(DependencyType.SMART, line);
    }

    public void detach() {
        DependencyTracker line = ((LineObject)getOwner()).getDependencyTracker();
        DependencyTracker trackerA, trackerB;
        trackerA = firstPoint.getDependencyTracker();
        trackerB = secondPoint.getDependencyTracker();
        trackerA.removeDependent(DependencyType.SMART, line);
        trackerB.removeDependent(DependencyType.SMART, line);
        super.detach();
    }

    public Class getParentType(int i) {
        if (i<2)
            return IPointObject.class;
        else
            throw new IllegalArgumentException("Index should be < 2 but got " + i);
    }

    public void validate() {
        LineObject owner = (LineObject) getOwner();
        Vector2D a = firstPoint.getVector(), b = secondPoint.getVector();
        // With origin a and tangent b - a, parameter 0 is the first point and parameter 1 the
        // second. For example, a = (1,1) and b = (4,5) give tangent (3,4).
        Vector2D t = b.diff(a);
        // When labs of the difference is below 1e-10, the points give no usable direction, so the
        // owner is marked invalid instead of receiving that tangent.
        if (t.labs() < 1e-10D)
            owner.markInvalid();
        else {
            owner.setOrigin(a);
            owner.setTangent(t);
        }
    }

    public boolean isDepends(ICanvasObject object) {
        return firstPoint == object || secondPoint == object ||
                firstPoint.doesDependOn(object) || secondPoint.doesDependOn(object);
    }

    public boolean isParentsValid() {
        return firstPoint.isValid() && secondPoint.isValid();
    }

    /**
     * Every index gets the full vector, so both points receive the same movement as the line.
     */
    public Vector2D transferMovement(int i, Vector2D vector) {
        return vector;
    }

    public void setParent(int n, ICanvasObject obj) throws SubstituteException {
        ICanvasObject oldObj = getMutableParents().get(n);
        super.replaceParentAt(n, obj);

        firstPoint = (IPointObject) getMutableParents().get(0);
        secondPoint = (IPointObject) getMutableParents().get(1);

        // The SMART link moves from the displaced point to the new one, so the owner depends on
        // the points it now holds.
        DependencyTracker line = ((LineObject)getOwner()).getDependencyTracker();
        DependencyTracker trackerOldPt, trackerNewPt;
        trackerOldPt = oldObj.getDependencyTracker();
        trackerNewPt = obj.getDependencyTracker();
        trackerOldPt.removeDependent(DependencyType.SMART, line);
        trackerNewPt.addDependent(DependencyType.SMART, line);

        ((LineObject) getOwner()).parentReplaced(oldObj, obj);
    }

    public void save(StorageWriter writer) throws StorageException {
        super.save(writer);
        writer.createChild("first-point").put(firstPoint);
        writer.createChild("second-point").put(secondPoint);
    }

    @Override
    public IAnalytics analytics() {
        return new PointPairAnalytics(this, 2);
    }
}
