/*
 * Keeps a point on one of the intersections of two arc parents and recomputes it when they change.
 * The arcs are held both in the parent list and in arc1/arc2, and every operation that swaps a
 * parent re-reads both fields and moves the host's SMART dependency from the old tracker to the
 * new one. validate writes the point into the host or marks it invalid; intersection is the same
 * computation as a static function, and analytics hands the work to ArcsIntersectionAnalytics with
 * two arguments.
 */
package glue;

import rus.sketchpad.model.IAnalytics;
import rus.sketchpad.model.IArcObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyType;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import sheet.ParentStrategy;
import sheet.ParentedGlue;
import sheet.TrivialStrategy;

public class ArcsIntersectionGlue extends ParentedGlue<GlueHost> implements IntersectionGlue {
    /**
     * Mirrors parents 0 and 1 and must stay in step with the parent list, because the geometry
     * reads only these fields.
     */
    IArcObject arc1;
    IArcObject arc2;
    int index = 0;  //NOTE: sign replaced with index
    private ParentStrategy choiceStrategy = new TrivialStrategy();

    public ArcsIntersectionGlue(IArcObject c1, IArcObject c2, boolean positive) {
        super("point-glue:arcs-intersection");
        // A positive side maps to index 0, which adds the acos angle; a negative side maps to 1.
        this.index = positive ? 0 : 1;
        addParent(c1);
        addParent(c2);
        arc1 = c1;
        arc2 = c2;
    }

    public ArcsIntersectionGlue(StorageReader reader) throws StorageException {
        super(reader, "point-glue:arcs-intersection");
        if (reader.getChild("sign").hasValue()) {       //for backward compatibility
            // A stored negative value becomes index 1, and zero or positive becomes index 0; the
            // default passed is the initial index 0.
            if (reader.getChild("sign").getDoubleOr(index) < 0) {
                index = 1;
            } else {
                index = 0;
            }
        } else {
            index = reader.getChild("index").getInt(index);
        }
        arc1 = (IArcObject) reader.getChild("circle1").getObject();
        arc2 = (IArcObject) reader.getChild("circle2").getObject();
        // A missing entry keeps the TrivialStrategy set by the field initialiser.
        choiceStrategy = (ParentStrategy) reader.getChild("choice-strategy").getObjectOr(choiceStrategy);
        addParent(arc1);
        addParent(arc2);
    }

    public void attach(GlueHost owner) {
        super.attach(owner);
        choiceStrategy.attach(this);
        // The host's tracker depends on both arcs, so a change to either reaches this point;
        // detach removes exactly these two links.
        DependencyTracker root = owner.getDependencyTracker();
        DependencyTracker c1Tracker = arc1.getDependencyTracker();
        DependencyTracker c2Tracker = arc2.getDependencyTracker();
        root.addDependency(DependencyType.SMART, c1Tracker);
        root.addDependency(DependencyType.SMART, c2Tracker);
    }

    @Override
    public void detach() {
        // Links are removed before super.detach, the reverse of attach, which adds them after
        // super.attach.
        DependencyTracker root = ((GlueHost) getOwner()).getDependencyTracker();
        DependencyTracker c1Tracker = arc1.getDependencyTracker();
        DependencyTracker c2Tracker = arc2.getDependencyTracker();
        root.removeDependency(DependencyType.SMART, c1Tracker);
        root.removeDependency(DependencyType.SMART, c2Tracker);
        super.detach();
    }

    public ParentStrategy getChoiceStrategy() {
        return choiceStrategy;
    }

    public void setChoiceStrategy(ParentStrategy choiceStrategy) {
        this.choiceStrategy = choiceStrategy;
        choiceStrategy.attach(this);
        // The host is invalidated so the point is recomputed under the new strategy.
        invalidateOwner();
    }

    public Class getParentType(int index) {
        // Every index of 1 or less, negative ones included, reports the arc type; only indices
        // above 1 throw.
        if (index <= 1){
            return IArcObject.class;
        }else{
            throw new IllegalArgumentException("Index can be <=1 but got " + index);
        }
    }

    public void validate() {
        GlueHost owner = (GlueHost) getOwner();
        double r1 = arc1.getRadius();
        double r2 = arc2.getRadius();
        Vector2D c1 = arc1.getCenter();
        double c1c2 = c1.distance(arc2.getCenter());
        // Same cosine as in the analytics: for radii 5 and 5 with centres 6 apart, val = 0.6, and
        // a value outside [-1, 1] means the circles miss each other.
        double val = (r2 - r1) * (r2 + r1) + c1c2 * c1c2;
        val /= 2.0 * r2 * c1c2;
        if (Math.abs(val) > 1) {
            owner.markInvalid();
            return;
        }
        // The angle starts from the direction of c1 as seen from arc2, and the sign of acos
        // follows index.
        double angle = arc2.toAngle(c1);
        angle += (index == 0 ? 1 : -1) * Math.acos(val);
        double resParam = arc2.toParametric(angle);
        // The point must fall inside arc2's parameter range and then lie on arc1; failing either
        // check marks the host invalid instead of keeping the old position.
        if (!arc2.isParameterValid(resParam)) {
            owner.markInvalid();
            return;
        }
        Vector2D intersection = arc2.toCoordinate(resParam);
        if (!arc1.contains(intersection)) {
            owner.markInvalid();
            return;
        }
        owner.setVector(intersection);
    }

    /**
     * Static counterpart of validate for any pair of arcs, returning null wherever validate would
     * mark the host invalid.
     */
    public static Vector2D intersection(IArcObject arc1, IArcObject arc2, int index) {
        double r1 = arc1.getRadius();
        double r2 = arc2.getRadius();
        Vector2D c1 = arc1.getCenter();
        double c1c2 = c1.distance(arc2.getCenter());
        double val = (r2 - r1) * (r2 + r1) + c1c2 * c1c2;
        val /= 2.0 * r2 * c1c2;
        if (Math.abs(val) > 1) {
            return null;
        }
        double angle = arc2.toAngle(c1);
        angle += (index == 0 ? 1 : -1) * Math.acos(val);
        double resParam = arc2.toParametric(angle);
        if (!arc2.isParameterValid(resParam)) {
            return null;
        }
        Vector2D intersection = arc2.toCoordinate(resParam);
        if (!arc1.contains(intersection)) {
            return null;
        }
        return intersection;
    }

    public boolean isParentsValid() {
        return arc1.isValid() && arc2.isValid();
    }

    public boolean isDepends(ICanvasObject parent) {
        // Direct parents match by identity; otherwise each arc is asked whether it depends on
        // parent.
        return parent == arc1 || parent == arc2 || arc1.doesDependOn(parent) || arc2.doesDependOn(parent);
    }

    @Override
    public Vector2D transferMovement(int parentIndex, Vector2D movement) {
        // The point follows a parent's movement one to one, for either arc.
        return movement;
    }

    public boolean substitute(ICanvasObject _old, ICanvasObject _new) throws SubstituteException {
        // Returns false, leaving dependencies untouched, when _old is not a parent.
        if(!replaceParent(_old, _new)){
            return false;
        }
        try {
            // Both arcs are re-read from the parent list, so whichever slot changed is picked up.
            // If _new is not an arc, the cast fails after the parent list has already been
            // changed, so the catch restores the old parent.
            arc1 = (IArcObject) getMutableParents().get(0);
            arc2 = (IArcObject) getMutableParents().get(1);
            ((GlueHost) getOwner()).parentReplaced(_old, _new);

            DependencyTracker root = ((GlueHost) getOwner()).getDependencyTracker();
            DependencyTracker newTracker = _new.getDependencyTracker();
            DependencyTracker oldTracker = _old.getDependencyTracker();
            root.removeDependency(DependencyType.SMART, oldTracker);
            root.addDependency(DependencyType.SMART, newTracker);
            return true;
        } catch (ClassCastException e) {
            replaceParent(_new, _old);
            throw new SubstituteException((ICanvasObject) this, _old, _new, e);
        }
    }

    @Override
    public void setParent(int parentIndex, ICanvasObject parent) throws SubstituteException {
        ICanvasObject oldParent = getMutableParents().get(parentIndex);
        super.replaceParentAt(parentIndex, parent);
        // Both fields are re-read after the slot is replaced, so a change at either index is
        // picked up.
        arc1 = (IArcObject) getMutableParents().get(0);
        arc2 = (IArcObject) getMutableParents().get(1);

        // The dependency moves from the old arc to the new one, and only then is the host told of
        // the replacement.
        DependencyTracker root = ((GlueHost) getOwner()).getDependencyTracker();
        DependencyTracker newTracker = parent.getDependencyTracker();
        DependencyTracker oldTracker = oldParent.getDependencyTracker();
        root.removeDependency(DependencyType.SMART, oldTracker);
        root.addDependency(DependencyType.SMART, newTracker);
        ((GlueHost) getOwner()).parentReplaced(oldParent, parent);
    }

    @Override
    public void save(StorageWriter nodeGlue) throws StorageException {
        super.save(nodeGlue);
        // Only the index key is written, so files saved here are read back through the else branch
        // of the storage constructor.
        nodeGlue.createChild("index").putInt(index);
        nodeGlue.createChild("circle1").put(arc1);
        nodeGlue.createChild("circle2").put(arc2);
        nodeGlue.createChild("choice-strategy").put(choiceStrategy);
    }

    @Override
    public IAnalytics analytics() {
        return new ArcsIntersectionAnalytics(this, 2);
    }
}
