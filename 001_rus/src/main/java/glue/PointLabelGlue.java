/*
 * Keeps a label at a fixed distance from a single point, in a stored direction. The point is the
 * glue's only parent. Attaching adds a presentation dependency from the owning label's tracker to
 * the point's tracker, and detach, substitute and setParent keep that link on the current parent.
 * validate writes the computed location into the owner's origin. move turns a drag into a new
 * direction and keeps the distance unchanged. The angle is stored as a fraction of a full turn, so
 * 0.25 means a quarter turn.
 */
package glue;

import app.label.AbstractLabel;
import app.label.LabelObject;
import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelable;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Size2D;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyType;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;

@BundleKey(key = "/rus/sketchpad/model/impl/geom/points/PointLabelGlue.xml")
public class PointLabelGlue extends AbstractLabel {
    private IPointObject parent;
    /**
     * Direction from the point, in turns rather than radians; getLocation multiplies it by 2π
     * before taking cos and sin.
     */
    private double angle;
    /**
     * Offset length before scaling; getLocation converts it for each axis through the canvas
     * space's scaleToLogical.
     */
    private double distance;

    public PointLabelGlue(IPointObject parent, double angle, double distance) {
        super("point-label-glue");
        this.parent = parent;
        this.angle = angle;
        this.distance = distance;
        addParent(this.parent);
    }

    public PointLabelGlue(IPointObject parent, Vector2D dir, double distance) {
        super("point-label-glue");
        this.parent = parent;
        Vector2D parentPoint = parent.getVector();

        if (dir != null) {
            // The direction from the point toward dir, divided by 2π to get turns; with no dir or
            // no point location the angle is 0, along the x axis.
            this.angle = (parentPoint == null ? 0 : dir.diff(parentPoint).phi() / 2.0 / Math.PI);
        } else {
            this.angle = 0;
        }

        this.distance = distance;
        addParent(this.parent);
    }


    public PointLabelGlue(StorageReader sn) throws StorageException {
        super(sn, "point-label-glue");

        // Children are looked up by name, so these keys must match the ones save writes; the order
        // they are written in does not matter.
        this.parent = (IPointObject) sn.getChild("point").getObject();
        this.angle = sn.getChild("angle").getDouble();
        this.distance = sn.getChild("distance").getDouble();

        addParent(this.parent);
    }

    public void attach(LabelObject owner) {
        super.attach(owner);

        DependencyTracker oDep = owner.getDependencyTracker();
        DependencyTracker pDep = parent.getDependencyTracker();

        // The label's tracker now depends on the point's tracker for presentation; detach removes
        // this link, and substitute and setParent move it to a new parent.
        oDep.addDependency(DependencyType.PRESENTATION, pDep);
    }

    public void detach() {
        DependencyTracker oDep = ((LabelObject) getOwner()).getDependencyTracker();
        DependencyTracker pDep = parent.getDependencyTracker();

        // Removal reaches the label's tracker through getOwner(), so it runs before the superclass
        // detach.
        oDep.removeDependency(DependencyType.PRESENTATION, pDep);

        super.detach();
    }

    public Vector2D move(Vector2D delta) {
        LabelObject owner = (LabelObject) getOwner();
        Vector2D parentPoint = parent.getVector();
        Vector2D origin = owner.getOrigin();
        Vector2D newPos = origin.translate(delta);
        // Only the direction follows the drag: the new angle points from the point toward the
        // dragged position, and the distance is unchanged.
        this.angle = newPos.diff(parentPoint).phi() / 2 / Math.PI;
        owner.invalidate();
        // Returns the displacement the label actually made, which can differ from delta; dragging
        // straight away from the point keeps the angle, so the result is zero.
        return this.getLocation().diff(origin);
    }

    public double getAngle() {
        return angle;
    }

    public void setAngle(double angle) {
        this.angle = angle;
        invalidateOwner();
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
        invalidateOwner();
    }

    public Class getParentType(int i) {
        if (i == 0) return IPointObject.class;
        // The glue has exactly one parent, the point, at index 0.
        throw new IllegalArgumentException("Index can be 0 only");
    }

    public void validate() {
        super.validate();

        LabelObject owner = (LabelObject) getOwner();

        owner.setOrigin(getLocation());
    }

    private Vector2D getLocation() {
        Vector2D parentPoint = parent.getVector();
        // The distance is scaled separately for width and height, so the x and y offsets can
        // differ when the space scales its axes unequally.
        Size2D d = ((LabelObject) getOwner()).getOwner().getSpace().scaleToLogical(distance, distance);
        // Example: angle 0.25 gives 2π·0.25 = π/2, with cos 0 and sin 1, so the location is the
        // point plus (0, d.height).
        return new Vector2D(parentPoint.x + d.width * Math.cos(2.0 * Math.PI * angle),
                parentPoint.y + d.height * Math.sin(2.0 * Math.PI * angle));
    }


    public boolean isDepends(ICanvasObject obj) {
        // True for the point itself, or for anything the point reports depending on.
        return obj == parent || parent.doesDependOn(obj);
    }

    public boolean isParentsValid() {
        return parent.isValid();
    }

    public Vector2D transferMovement(int who, Vector2D diff) {
        // The glue passes no movement on to its parent; dragging the label changes only its angle,
        // through move.
        return Vector2D.ZERO;
    }

    public boolean substitute(ICanvasObject o1, ICanvasObject o2) throws SubstituteException {
        // When replaceParent refuses, nothing else changes and false is returned; otherwise the
        // cached field, the dependency link and the owner's notice all move from o1 to o2.
        if (!replaceParent(o1, o2)) return false;
        parent = (IPointObject) o2;
        DependencyTracker oDep = ((LabelObject) getOwner()).getDependencyTracker();
        oDep.removeDependency(DependencyType.PRESENTATION, o1.getDependencyTracker());
        oDep.addDependency(DependencyType.PRESENTATION, parent.getDependencyTracker());
        ((LabelObject) getOwner()).parentReplaced(o1, o2);
        return true;
    }

    public void setParent(int i, ICanvasObject o) throws SubstituteException {
        ICanvasObject oldParent = (ICanvasObject) getParents().get(i);
        super.replaceParentAt(i, o);
        // The field is read again from slot 0, the only slot, so it matches the updated parent
        // list; the old parent was captured first so its dependency can be dropped.
        parent = (IPointObject) getParents().get(0);
        DependencyTracker oDep = ((LabelObject) getOwner()).getDependencyTracker();
        oDep.removeDependency(DependencyType.PRESENTATION, oldParent.getDependencyTracker());
        oDep.addDependency(DependencyType.PRESENTATION, parent.getDependencyTracker());
        ((LabelObject) getOwner()).parentReplaced(oldParent, o);
    }

    public ILabelable getParent() {
        return parent;
    }

    public void save(StorageWriter sw) throws StorageException {
        super.save(sw);
        // Keys must match the names the StorageReader constructor reads; distance and angle are
        // stored raw, not as the scaled offset.
        sw.createChild("point").put(parent);
        sw.createChild("distance").putDouble(distance);
        sw.createChild("angle").putDouble(angle);
    }
}
