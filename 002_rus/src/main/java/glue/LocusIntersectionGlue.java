/*
 * Places a host point at one crossing of two rasterized locus curves, held as parents 0 and 1.
 * attach links the host's tracker to both parents' trackers. validate gathers the crossings by
 * intersecting every segment of the first curve with the second curve, then the choice strategy
 * picks one using the stored index. The cached fields are re-read after each substitution or
 * parent replacement. Reading accepts "root-number" ahead of "index", while save writes "index".
 */
package glue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import locus.LocusObject;
import rus.sketchpad.helpers.rasterizing.CurveNode;
import rus.sketchpad.helpers.rasterizing.RasterResult;
import rus.sketchpad.model.GlueFactory;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IMovableGlue;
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

public class LocusIntersectionGlue extends ParentedGlue<GlueHost>
        implements IntersectionGlue, IMovableGlue {

    /**
     * Cached copies of parents 0 and 1, refreshed by substitute and setParent.
     */
    private LocusObject locus1;
    private LocusObject locus2;
    private int index;
    private ParentStrategy choiceStrategy = new TrivialStrategy();

    public LocusIntersectionGlue(LocusObject locus1, LocusObject locus2, int index) {
        super("point-glue:locuses-intersection");
        addParent(locus1);
        addParent(locus2);
        this.locus1 = locus1;
        this.locus2 = locus2;
        this.index = index;
    }

    /**
     * "root-number" is used when it has a value; otherwise "index" is used. Either one falls back
     * to 0.
     */
    public LocusIntersectionGlue(StorageReader sr) throws StorageException {
        super(sr, "point-glue:locuses-intersection");
        locus1 = (LocusObject) sr.getChild("curve1").getObject();
        locus2 = (LocusObject) sr.getChild("curve2").getObject();
        if (sr.getChild("root-number").hasValue()) {
            index = sr.getChild("root-number").getInt(0);
        } else {
            index = sr.getChild("index").getInt(0);
        }
        choiceStrategy = (ParentStrategy) sr.getChild("choice-strategy").getObjectOr(choiceStrategy);
        addParent(locus1);
        addParent(locus2);
    }

    /**
     * Attaches the strategy, then adds SMART dependencies from the host's tracker to both curves'
     * trackers. detach removes the same two links.
     */
    public void attach(GlueHost owner) {
        super.attach(owner);
        choiceStrategy.attach(this);
        DependencyTracker myTracker = owner.getDependencyTracker();
        DependencyTracker locus1Tracker = locus1.getDependencyTracker();
        DependencyTracker locus2Tracker = locus2.getDependencyTracker();
        myTracker.addDependency(DependencyType.SMART, locus1Tracker);
        myTracker.addDependency(DependencyType.SMART, locus2Tracker);
    }

    /**
     * Removes both SMART links through the owner's tracker before the superclass detach.
     */
    public void detach() {
        GlueHost owner = (GlueHost) getOwner();
        DependencyTracker myTracker = owner.getDependencyTracker();
        DependencyTracker locus1Tracker = locus1.getDependencyTracker();
        DependencyTracker locus2Tracker = locus2.getDependencyTracker();
        myTracker.removeDependency(DependencyType.SMART, locus1Tracker);
        myTracker.removeDependency(DependencyType.SMART, locus2Tracker);
        super.detach();
    }

    public ParentStrategy getChoiceStrategy() {
        return choiceStrategy;
    }

    /**
     * Attaches the new strategy to this glue and invalidates the owner so that the next validate
     * uses it.
     */
    public void setChoiceStrategy(ParentStrategy choiceStrategy) {
        this.choiceStrategy = choiceStrategy;
        this.choiceStrategy.attach(this);
        invalidateOwner();
    }

    public LocusObject getLocus1() {
        return locus1;
    }

    public LocusObject getLocus2() {
        return locus2;
    }

    /**
     * Goes through setParent so that the field, the tracker links and the host are updated
     * together.
     */
    public void setLocus1(LocusObject locus1) {
        setParent(0, locus1);
    }

    public void setLocus2(LocusObject locus2) {
        setParent(1, locus2);
    }

    public int getIndex() {
        return index;
    }

    /**
     * The owner is invalidated so that the next validate picks the crossing for the new index.
     */
    public void setIndex(int index) {
        this.index = index;
        invalidateOwner();
    }

    public Class getParentType(int idx) {
        if (idx == 0 || idx == 1) {
            return LocusObject.class;
        }
        throw new IllegalArgumentException("Only indexes 0,1 (locuses) allowed, but " + idx + " given");
    }

    /**
     * Only a negative choice marks the host invalid. The strategy must return either a negative
     * value or an index below roots.length. When there are no crossings, roots is empty and only a
     * negative value is usable.
     */
    public void validate() {
        GlueHost owner = (GlueHost) getOwner();
        Vector2D[] roots = roots(locus1, locus2);
        int chosen = choiceStrategy.chooseParent(roots, index);
        if (chosen >= 0) {
            owner.setVector(roots[chosen]);
        } else {
            owner.markInvalid();
        }
    }

    /**
     * Counts crossings with the same walk as roots, without keeping them. For nodes A, B, empty,
     * C, D, only segments A-B and C-D are intersected; the pairs that touch the empty node are
     * skipped.
     */
    public static int rootsNumber(LocusObject locus1, LocusObject locus2) {
        RasterResult curve1 = locus1.getCurve();
        RasterResult curve2 = locus2.getCurve();
        int res = 0;
        CurveNode node = curve1.getFirstNode();
        CurveNode lastNode = null;
        while (node != null) {
            // intersect each segment of the first curve with the second curve
            if (lastNode != null && !lastNode.isEmpty() && !node.isEmpty()) {
                Vector2D[] roots = curve2.roots(lastNode.getPoint(), node.getPoint());
                res += roots.length;
            }
            lastNode = node;
            node = node.getNext();
        }
        return res;
    }

    /**
     * Crossings are grouped by segment of the first curve, in node order. There is no bounds
     * pre-check here, so every segment is intersected.
     */
    public static Vector2D[] roots(LocusObject locus1, LocusObject locus2) {
        RasterResult curve1 = locus1.getCurve();
        RasterResult curve2 = locus2.getCurve();
        List list = new ArrayList();
        CurveNode node = curve1.getFirstNode();
        CurveNode lastNode = null;
        while (node != null) {
            // intersect each segment of the first curve with the second curve
            if (lastNode != null && !lastNode.isEmpty() && !node.isEmpty()) {
                Vector2D[] roots = curve2.roots(lastNode.getPoint(), node.getPoint());
                list.addAll(Arrays.asList(roots));
            }
            lastNode = node;
            node = node.getNext();
        }

        // Sized exactly, so toArray fills this array and returns it.
        Vector2D[] res = new Vector2D[list.size()];
        return (Vector2D[]) list.toArray(res);
    }

    /**
     * Returns an index into the array produced by roots, in the order validate hands to the
     * strategy.
     */
    public static int nearestRootIndex(LocusObject locus1, LocusObject locus2, Vector2D point) {
        Vector2D[] roots = roots(locus1, locus2);
        return GlueFactory.nearestIndex(roots, point);
    }

    public boolean isParentsValid() {
        return locus1.isValid() && locus2.isValid();
    }

    /**
     * True for either locus itself and for anything that either locus reports through
     * doesDependOn.
     */
    public boolean isDepends(ICanvasObject object) {
        return object == locus1 || object == locus2 || locus1.doesDependOn(object) || locus2.doesDependOn(object);
    }

    public Vector2D transferMovement(int idx, Vector2D shift) {
        return shift;
    }

    /**
     * Returns the shift unchanged without moving the host; the position still comes from validate.
     */
    public Vector2D move(Vector2D shift) {
        return shift;
    }

    /**
     * Returns false with no changes when old is not a parent. Otherwise both fields are re-read,
     * the host is told, and the SMART link moves from old to nuu. A ClassCastException is wrapped
     * in SubstituteException.
     */
    public boolean substitute(ICanvasObject old, ICanvasObject nuu) throws SubstituteException {
        if (!replaceParent(old, nuu)) {
            return false;
        }
        try {
            locus1 = (LocusObject) getMutableParents().get(0);
            locus2 = (LocusObject) getMutableParents().get(1);
            ((GlueHost) getOwner()).parentReplaced(old, nuu);
            DependencyTracker myTracker = ((GlueHost) getOwner()).getDependencyTracker();
            DependencyTracker nuuTracker = nuu.getDependencyTracker();
            DependencyTracker oldTracker = old.getDependencyTracker();
            myTracker.removeDependency(DependencyType.SMART, oldTracker);
            myTracker.addDependency(DependencyType.SMART, nuuTracker);
            return true;
        } catch (ClassCastException e) {
            throw new SubstituteException((ICanvasObject) this, old, nuu, e);
        }
    }

    /**
     * old is read before the replacement so that its tracker link can be removed afterwards. The
     * host is notified last.
     */
    public void setParent(int idx, ICanvasObject replacement) throws SubstituteException {
        ICanvasObject old = getMutableParents().get(idx);
        super.replaceParentAt(idx, replacement);
        locus1 = (LocusObject) getMutableParents().get(0);
        locus2 = (LocusObject) getMutableParents().get(1);
        DependencyTracker myTracker = ((GlueHost) getOwner()).getDependencyTracker();
        DependencyTracker newTracker = replacement.getDependencyTracker();
        DependencyTracker oldTracker = old.getDependencyTracker();
        myTracker.removeDependency(DependencyType.SMART, oldTracker);
        myTracker.addDependency(DependencyType.SMART, newTracker);
        ((GlueHost) getOwner()).parentReplaced(old, replacement);
    }

    /**
     * "curve1" and "curve2" are the keys the storage constructor reads back.
     */
    public void save(StorageWriter sw) throws StorageException {
        super.save(sw);
        sw.createChild("curve1").put(locus1);
        sw.createChild("curve2").put(locus2);
        sw.createChild("choice-strategy").put(choiceStrategy);
        sw.createChild("index").putInt(index);
    }
}
