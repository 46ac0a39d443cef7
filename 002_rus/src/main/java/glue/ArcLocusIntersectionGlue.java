/*
 * Places a host point at one crossing of a circular arc with a rasterized locus curve. The arc is
 * parent 0 and the locus parent 1. attach links the host's dependency tracker to both parents'
 * trackers. validate recomputes the crossings and lets the choice strategy pick one using the
 * stored index. The arc and locus fields mirror the parent list and are re-read after every
 * substitution or parent replacement, so the cached references and the tracker links stay in step.
 * Movement shifts are returned unchanged; the host position comes from validate.
 */
package glue;

import java.util.ArrayList;
import java.util.List;

import locus.LocusObject;
import rus.sketchpad.helpers.GeometryHelper;
import rus.sketchpad.helpers.rasterizing.RasterResult;
import rus.sketchpad.helpers.rasterizing.CurveNode;
import rus.sketchpad.model.GlueFactory;
import rus.sketchpad.model.IArcObject;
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

public class ArcLocusIntersectionGlue extends ParentedGlue<GlueHost>
        implements IntersectionGlue, IMovableGlue {
    /**
     * Cached copies of parents 0 and 1. substitute and setParent reassign them from the parent
     * list after each replacement.
     */
    private IArcObject arc;
    private LocusObject locus;

    /**
     * Which crossing to pick, passed to the choice strategy on every validate. Its initial value
     * of 0 is what the storage reader receives as the argument to getInt.
     */
    private int index = 0;

    /**
     * Turns the crossings and the stored index into a chosen position. A TrivialStrategy is used
     * unless another one is set or loaded.
     */
    private ParentStrategy choiceStrategy = new TrivialStrategy();

    private static final Vector2D[] NO_ROOTS = GeometryHelper.NO_ROOTS;

    /**
     * Parents are added arc first, then locus. This order fixes the slots 0 and 1 that
     * getParentType, setParent and substitute rely on.
     */
    public ArcLocusIntersectionGlue(IArcObject arc, LocusObject locus, int index) {
        super("point-glue:arc-locus-intersection");
        addParent(arc);
        addParent(locus);
        this.arc = arc;
        this.locus = locus;
        this.index = index;
    }

    /**
     * Restores the parents in the same order as the other constructor. The strategy keeps the
     * field's default when storage hands it back through getObjectOr.
     */
    public ArcLocusIntersectionGlue(StorageReader sr) throws StorageException {
        super(sr, "point-glue:arc-locus-intersection");
        arc = (IArcObject) sr.getChild("arc").getObject();
        locus = (LocusObject) sr.getChild("locus").getObject();
        index = sr.getChild("index").getInt(index);
        choiceStrategy = (ParentStrategy) sr.getChild("choice-strategy").getObjectOr(choiceStrategy);
        addParent(arc);
        addParent(locus);
    }

    /**
     * The strategy is attached after the superclass attach. The host's tracker gets SMART
     * dependencies on the arc and locus trackers, and detach removes exactly these two links.
     */
    public void attach(GlueHost owner) {
        super.attach(owner);
        choiceStrategy.attach(this);
        DependencyTracker myTracker = owner.getDependencyTracker();
        DependencyTracker arcTracker = arc.getDependencyTracker();
        DependencyTracker locusTracker = locus.getDependencyTracker();
        myTracker.addDependency(DependencyType.SMART, arcTracker);
        myTracker.addDependency(DependencyType.SMART, locusTracker);
    }

    /**
     * Removes the two SMART links added by attach through the owner's tracker, and only then runs
     * the superclass detach.
     */
    public void detach() {
        GlueHost owner = (GlueHost) getOwner();
        DependencyTracker myTracker = owner.getDependencyTracker();
        DependencyTracker arcTracker = arc.getDependencyTracker();
        DependencyTracker locusTracker = locus.getDependencyTracker();
        myTracker.removeDependency(DependencyType.SMART, arcTracker);
        myTracker.removeDependency(DependencyType.SMART, locusTracker);
        super.detach();
    }

    public IArcObject getArc() {
        return arc;
    }

    public LocusObject getLocus() {
        return locus;
    }

    /**
     * Goes through setParent so that the cached field, the tracker links and the host are all
     * updated together.
     */
    public void setArc(IArcObject arc) {
        setParent(0, arc);
    }

    public void setLocus(LocusObject locus) {
        setParent(1, locus);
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
        if (idx == 0) {
            return IArcObject.class;
        } else if (idx == 1) {
            return LocusObject.class;
        } else {
            throw new IllegalArgumentException("Only indexes 0 (arc), 1 (locus) allowed, but " + idx + " given");
        }
    }

    /**
     * When there are no crossings (null or empty), the host is marked invalid. Otherwise the
     * strategy's choice must lie in [0, roots.length). For example, with two crossings a choice of
     * 2 or -1 marks the host invalid instead of indexing the array.
     */
    public void validate() {
        GlueHost owner = (GlueHost) getOwner();
        Vector2D[] roots = roots(locus, arc);
        if (roots == null || roots.length <= 0) {
            owner.markInvalid();
            return;
        }
        int chosen = choiceStrategy.chooseParent(roots, index);
        if (chosen < 0 || roots.length <= chosen) {
            owner.markInvalid();
        } else {
            owner.setVector(roots[chosen]);
        }
    }

    /**
     * Returns the crossings in the order the locus nodes are walked. First, the arc's bounding
     * square is tested against the curve bounds: a center of (0,0) with radius 2 tests the square
     * from (-2,-2) with side 4. A locus outside that square returns NO_ROOTS without walking any
     * node. The list is created only when a segment yields roots, so NO_ROOTS is also returned
     * when nothing is found.
     */
    public static Vector2D[] roots(LocusObject locus, IArcObject arc) {
        RasterResult curve = locus.getCurve();
        double radius = arc.getRadius();
        Vector2D center = arc.getCenter();
        List list = null;

        if (!curve.getBounds().intersects(
                center.x - radius,
                center.y - radius,
                2d * radius,
                2d * radius)) {
            return NO_ROOTS;
        }

        // lastNode trails node by one. Each pair of neighbouring non-empty nodes is a segment, and
        // an empty node breaks the curve, so no segment bridges it.
        CurveNode node = curve.getFirstNode();
        CurveNode lastNode = null;
        while (node != null) {
            if (lastNode != null && !lastNode.isEmpty() && !node.isEmpty()) {
                Vector2D[] roots = arc.roots(lastNode.getPoint(), node.getPoint());
                if (roots.length > 0) {
                    if (list == null) {
                        list = new ArrayList();
                    }
                    for (int i = 0; i < roots.length; i++) {
                        // arc.roots meets the whole line through the two nodes; only the roots
                        // between them belong to this segment.
                        double t = GeometryHelper.segmentFraction(roots[i], lastNode.getPoint(), node.getPoint());
                        if (t >= 0d && t <= 1d) {
                            list.add(roots[i]);
                        }
                    }
                }
            }
            lastNode = node;
            node = node.getNext();
        }
        if (list == null) {
            return NO_ROOTS;
        }

        // The array argument gives the result the Vector2D[] runtime type needed by the cast.
        return (Vector2D[]) list.toArray(NO_ROOTS);
    }

    /**
     * The arguments are in the opposite order to roots(locus, arc). The count is found by building
     * the full crossing array.
     */
    public static int rootsCount(IArcObject arc, LocusObject locus) {
        return roots(locus, arc).length;
    }

    /**
     * Returns an index into the array produced by roots, in the same walk order that validate
     * hands to the strategy.
     */
    public static int nearestRootIndex(IArcObject arc, LocusObject locus, Vector2D point) {
        Vector2D[] roots = roots(locus, arc);
        return GlueFactory.nearestIndex(roots, point);
    }

    public boolean isParentsValid() {
        return arc.isValid() && locus.isValid();
    }

    /**
     * True for either direct parent and for anything that either parent reports through
     * doesDependOn.
     */
    public boolean isDepends(ICanvasObject object) {
        return object == arc || object == locus || arc.doesDependOn(object) || locus.doesDependOn(object);
    }

    public Vector2D transferMovement(int idx, Vector2D shift) {
        return shift;
    }

    /**
     * Returns the shift unchanged and does not touch the host vector; the position still follows
     * the crossing.
     */
    public Vector2D move(Vector2D shift) {
        return shift;
    }

    /**
     * Returns false without changes when old is not a parent. On success, both fields are re-read,
     * the host is told about the swap, and the old SMART link is replaced by one to nuu. A
     * ClassCastException while re-reading is wrapped in SubstituteException.
     */
    public boolean substitute(ICanvasObject old, ICanvasObject nuu) throws SubstituteException {
        if (!replaceParent(old, nuu)) {
            return false;
        }
        try {
            arc = (IArcObject) getMutableParents().get(0);
            locus = (LocusObject) getMutableParents().get(1);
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
     * old is read before the replacement so that its tracker link can still be removed. The fields
     * are then refreshed, the links are swapped, and the host is notified last.
     */
    public void setParent(int idx, ICanvasObject replacement) throws SubstituteException {
        ICanvasObject old = getMutableParents().get(idx);
        super.replaceParentAt(idx, replacement);
        arc = (IArcObject) getMutableParents().get(0);
        locus = (LocusObject) getMutableParents().get(1);
        DependencyTracker myTracker = ((GlueHost) getOwner()).getDependencyTracker();
        DependencyTracker newTracker = replacement.getDependencyTracker();
        DependencyTracker oldTracker = old.getDependencyTracker();
        myTracker.removeDependency(DependencyType.SMART, oldTracker);
        myTracker.addDependency(DependencyType.SMART, newTracker);
        ((GlueHost) getOwner()).parentReplaced(old, replacement);
    }

    public ParentStrategy getChoiceStrategy() {
        return choiceStrategy;
    }

    /**
     * The new strategy is attached to this glue, and the owner is invalidated so that the next
     * validate uses it.
     */
    public void setChoiceStrategy(ParentStrategy choiceStrategy) {
        this.choiceStrategy = choiceStrategy;
        this.choiceStrategy.attach(this);
        invalidateOwner();
    }

    /**
     * These keys must match the ones the storage constructor reads.
     */
    public void save(StorageWriter sw) throws StorageException {
        super.save(sw);
        sw.createChild("arc").put(arc);
        sw.createChild("locus").put(locus);
        sw.createChild("index").putInt(index);
        sw.createChild("choice-strategy").put(choiceStrategy);
    }
}
