/*
 * Makes an owning LineObject the tangent line to a parametric curve at a given point. validate
 * turns the point's position into a curve parameter with toParametric, takes the curve's tangent
 * there, and writes origin and tangent into the owner, or marks the owner invalid when no usable
 * tangent exists. Parents are the curve at index 0 and the point at index 1, and both fields are
 * re-read from the parents list after each replacement. While attached, the owner's tracker is a
 * SMART dependent of the point only, and substitute and setParent move that link when the point
 * changes.
 */
package rus.sketchpad.model.impl.geom.lines;

import rus.sketchpad.helpers.GeometryHelper;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyType;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import sheet.ParentedGlue;

public class CurvePointTangentGlue extends ParentedGlue<LineObject> {
    private IParametricCurveObject curve;
    private IPointObject point;


    public CurvePointTangentGlue(IParametricCurveObject curve, IPointObject point) {
        super("line-glue:tangent");
        this.curve = curve;
        this.point = point;
        addParent(curve);
        addParent(point);
    }

    /**
     * Reads the "curve" and "point" children that save writes. The curve must be added first,
     * because the rest of the class treats index 0 as the curve and index 1 as the point.
     */
    public CurvePointTangentGlue(StorageReader reader) throws StorageException {
        super(reader, "line-glue:tangent");
        this.curve = (IParametricCurveObject) reader.getChild("curve").getObject();
        this.point = (IPointObject) reader.getChild("point").getObject();
        addParent(this.curve);
        addParent(this.point);
    }

    /**
     * super.attach runs first, and then the owner's tracker becomes a SMART dependent of the
     * point; detach removes that link before it calls super.detach.
     */
    public void attach(LineObject owner) {
        super.attach(owner);
        DependencyTracker line = owner.getDependencyTracker();
        DependencyTracker tracker = point.getDependencyTracker();
        tracker.addDependent(DependencyType.SMART, line);
    }

    public void detach() {
        DependencyTracker line = ((LineObject)getOwner()).getDependencyTracker();
        DependencyTracker tracker = point.getDependencyTracker();
        tracker.removeDependent(DependencyType.SMART, line);
        super.detach();
    }

    public Class getParentType(int n) {
        if (n==0)
            return IParametricCurveObject.class;
        else if (n==1)
            return IPointObject.class;
        else
            throw new IllegalArgumentException("Index may be 0 or 1 but got " + n);
    }

    public void validate() {
        LineObject owner = (LineObject) getOwner();
        Vector2D pt = point.getVector();
        // The origin set below is the point's own position, not the curve point at parameter t.
        double t = curve.toParametric(pt);
        Vector2D tangent = curve.tangent(t);
        // A null tangent, or one whose squared length is near zero, gives no direction, so the
        // owner is marked invalid.
        if (tangent == null || GeometryHelper.isNearZero(tangent.abs2()))
            owner.markInvalid();
        else {
            owner.setOrigin(pt);
            owner.setTangent(tangent);
        }
    }

    public boolean isDepends(ICanvasObject object) {
        return object == curve || object == point ||
                curve.doesDependOn(object) || point.doesDependOn(object);
    }

    public boolean isParentsValid() {
        return curve.isValid() && point.isValid();
    }

    /**
     * Movement for the point (index 1) is returned unchanged; the curve (index 0) gets
     * Vector2D.ZERO.
     */
    public Vector2D transferMovement(int n, Vector2D vector) {
        if (n == 1)
            return vector;
        else
            return Vector2D.ZERO;
    }

    public boolean substitute(ICanvasObject from, ICanvasObject to) throws SubstituteException {
        // The old point is read before replaceParent, because afterwards index 1 already holds its
        // replacement and the SMART link could no longer be taken off the old tracker.
        IPointObject oldPt = (IPointObject) getMutableParents().get(1);
        if (!replaceParent(from, to))
            return false;
        curve = (IParametricCurveObject) getMutableParents().get(0);
        point = (IPointObject) getMutableParents().get(1);
        IPointObject newPt = point;
        // Only a changed point moves the SMART link; replacing the curve touches no tracker.
        if (oldPt != newPt) {
            DependencyTracker line = ((LineObject)getOwner()).getDependencyTracker();
            DependencyTracker trackerOldPt, trackerNewPt;
            trackerOldPt = oldPt.getDependencyTracker();
            trackerNewPt = newPt.getDependencyTracker();
            trackerOldPt.removeDependent(DependencyType.SMART, line);
            trackerNewPt.addDependent(DependencyType.SMART, line);
        }

        ((LineObject) getOwner()).parentReplaced(from, to);
        return true;
    }

    public void setParent(int n, ICanvasObject obj) throws SubstituteException {
        ICanvasObject oldObj = getMutableParents().get(n);
        super.replaceParentAt(n, obj);

        curve = (IParametricCurveObject) getMutableParents().get(0);
        point = (IPointObject) getMutableParents().get(1);

        // This is the same link swap as in substitute, limited to index 1 and to a different
        // object; setCurve goes through index 0 and leaves the trackers alone.
        if (n == 1 && oldObj != obj) {
            DependencyTracker line = ((LineObject)getOwner()).getDependencyTracker();
            DependencyTracker trackerOldPt, trackerNewPt;
            trackerOldPt = oldObj.getDependencyTracker();
            trackerNewPt = obj.getDependencyTracker();
            trackerOldPt.removeDependent(DependencyType.SMART, line);
            trackerNewPt.addDependent(DependencyType.SMART, line);
        }

        ((LineObject) getOwner()).parentReplaced(oldObj, obj);
    }

    public IParametricCurveObject getCurve() {
        return curve;
    }

    public void setCurve(IParametricCurveObject curve) throws SubstituteException {
        setParent(0, curve);
    }

    public IPointObject getPoint() {
        return point;
    }

    public void setPoint(IPointObject point) throws SubstituteException {
        setParent(1, point);
    }

    public void save(StorageWriter writer) throws StorageException {
        super.save(writer);
        writer.createChild("curve").put(curve);
        writer.createChild("point").put(point);
    }
}
