/*
 * Base glue whose three point parents define an arc-like owner. The constructors store the points
 * and register them as parents 0, 1 and 2 in that order. attach and detach add and remove the
 * owner's tracker as a SMART dependent of each point. substitute and setParent swap one parent,
 * then re-read all three fields from the parent list, move the SMART dependency from the old point
 * to the new one, and call the owner's parentReplaced. The overloads that take ICanvasObject or
 * Object cast the owner to AbstractArc, and analytics() builds ThreePointsAnalytics with three
 * arguments.
 */
package circle;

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

/**
 * Base implementation for glues built on three points whose owner
 * is an arc-like object.
 */
public abstract class ThreePointGlueBase extends ParentedGlue {
    protected IPointObject firstPoint;
    protected IPointObject secondPoint;
    protected IPointObject thirdPoint;

    protected ThreePointGlueBase(final IPointObject firstPoint,
                                 final IPointObject secondPoint,
                                 final IPointObject thirdPoint,
                                 final String id) {
        super(id);
        this.firstPoint = firstPoint;
        this.secondPoint = secondPoint;
        this.thirdPoint = thirdPoint;

        // The order of registration fixes what each index means; substitute and setParent read the
        // fields back by these indices.
        addParent(this.firstPoint);
        addParent(this.secondPoint);
        addParent(this.thirdPoint);
    }

    /**
     * This constructor should be used for glue recreation during the file loading
     */
    protected ThreePointGlueBase(final StorageReader referenceNode, final String id)
        throws StorageException {
        super(referenceNode, id);

        // Each child must hold an IPointObject object; the points are registered in the same order
        // as in the other constructor.
        firstPoint = (IPointObject)referenceNode.getChild(FIRST_POINT).getObject();
        secondPoint = (IPointObject)referenceNode.getChild(SECOND_POINT).getObject();
        thirdPoint = (IPointObject)referenceNode.getChild(THIRD_POINT).getObject();

        addParent(this.firstPoint);
        addParent(this.secondPoint);
        addParent(this.thirdPoint);
    }

    public void attach(final AbstractArc owner) {
        // The ParentedGlue attach runs first, and then each of the three points gets the owner's
        // tracker as a SMART dependent.
        super.attach(owner);

        final DependencyTracker ownerTracker = owner.getDependencyTracker();
        final DependencyTracker t1 = firstPoint.getDependencyTracker();
        final DependencyTracker t2 = secondPoint.getDependencyTracker();
        final DependencyTracker t3 = thirdPoint.getDependencyTracker();

        t1.addDependent(DependencyType.SMART, ownerTracker);
        t2.addDependent(DependencyType.SMART, ownerTracker);
        t3.addDependent(DependencyType.SMART, ownerTracker);
    }

    public void detach() {
        // The owner is read and its tracker unregistered before super.detach() is called.
        final DependencyTracker ownerTracker = ((AbstractArc)getOwner()).getDependencyTracker();
        final DependencyTracker t1 = firstPoint.getDependencyTracker();
        final DependencyTracker t2 = secondPoint.getDependencyTracker();
        final DependencyTracker t3 = thirdPoint.getDependencyTracker();

        t1.removeDependent(DependencyType.SMART, ownerTracker);
        t2.removeDependent(DependencyType.SMART, ownerTracker);
        t3.removeDependent(DependencyType.SMART, ownerTracker);

        super.detach();
    }

    public Class getParentType(int index) {
        // Only the upper bound is checked, so any index below 3, including a negative one, reports
        // IPointObject.
        if (index < 3)
            return IPointObject.class;

        throw new IllegalArgumentException("Index should be < 3 but got " + index);
    }

    public boolean isDepends(ICanvasObject aOneOfPoints) {
        // Identity with a parent is checked first, then indirect dependence through each point's
        // doesDependOn.
        if (firstPoint == aOneOfPoints || secondPoint == aOneOfPoints || thirdPoint == aOneOfPoints)
            return true;
        if (firstPoint.doesDependOn(aOneOfPoints) || secondPoint.doesDependOn(aOneOfPoints) || thirdPoint.doesDependOn(aOneOfPoints))
            return true;
        return false;
    }

    public boolean isParentsValid() {
		return firstPoint.isValid() && secondPoint.isValid() && thirdPoint.isValid();
	}

    public Vector2D transferMovement(final int index, final Vector2D delta) {
        // Any movement passes through unchanged, whatever the parent index.
        return delta;
    }

    public boolean substitute(final ICanvasObject oldSubstitute, final ICanvasObject newSubstitute) throws SubstituteException {
        // When replaceParent reports no replacement, no field and no tracker is touched.
        if (!replaceParent(oldSubstitute, newSubstitute))
            return false;

        // All three fields are refreshed because the replaced index is not known here.
        this.firstPoint = (IPointObject)getMutableParents().get(0);
        this.secondPoint = (IPointObject)getMutableParents().get(1);
        this.thirdPoint = (IPointObject)getMutableParents().get(2);

        ((AbstractArc)getOwner()).parentReplaced(oldSubstitute, newSubstitute);

        final DependencyTracker ownerTracker = ((AbstractArc)getOwner()).getDependencyTracker();
        final DependencyTracker newSubsTracker = newSubstitute.getDependencyTracker();
        final DependencyTracker oldSubsTracker = oldSubstitute.getDependencyTracker();

        // The SMART dependency moves only after the owner has been told of the replacement;
        // setParent below does these two steps in the opposite order.
        oldSubsTracker.removeDependent(DependencyType.SMART, ownerTracker);
        newSubsTracker.addDependent(DependencyType.SMART, ownerTracker);
        return true;
    }

    @SuppressWarnings({"ObjectEquality"})
    public void setParent(final int index, final ICanvasObject newParent)
        throws SubstituteException {

        // The old point is captured before the replacement so that its tracker can still be
        // detached afterwards.
        final ICanvasObject oldPoint = (ICanvasObject) getMutableParents().get(index);
        super.replaceParentAt(index, newParent);
        this.firstPoint = (IPointObject)getMutableParents().get(0);
        this.secondPoint = (IPointObject)getMutableParents().get(1);
        this.thirdPoint = (IPointObject)getMutableParents().get(2);

        final DependencyTracker ownerTracker = ((AbstractArc)getOwner()).getDependencyTracker();

        final DependencyTracker newPointTracker = newParent.getDependencyTracker();
        final DependencyTracker oldPointTracker = oldPoint.getDependencyTracker();

        oldPointTracker.removeDependent(DependencyType.SMART, ownerTracker);
        // The dependency moves before parentReplaced is called, so the owner is already tracked by
        // the new point when it reacts.
        newPointTracker.addDependent(DependencyType.SMART, ownerTracker);

        ((AbstractArc)getOwner()).parentReplaced(oldPoint, newParent);
    }

    /**
     * Storage keys that both save and the loading constructor use for the three points.
     */
    protected static final String FIRST_POINT = "first-point";
    protected static final String SECOND_POINT = "second-point";
    protected static final String THIRD_POINT = "third-point";

    public void save(final StorageWriter referenceNode) throws StorageException {
        super.save(referenceNode);
        referenceNode.createChild(FIRST_POINT).put(firstPoint);
        referenceNode.createChild(SECOND_POINT).put(secondPoint);
        referenceNode.createChild(THIRD_POINT).put(thirdPoint);
    }

    public IAnalytics analytics() {
		// The 3 is the number of analytics arguments, one per point.
		return new ThreePointsAnalytics(this, 3);
	}

    public void attach(final ICanvasObject aOwner) {
		// Routes a generic owner to the AbstractArc overload; any other owner type throws
		// ClassCastException.
		attach((AbstractArc)aOwner);
	}

	public void setParent(int aIndex, Object aParent)
			throws SubstituteException {
		// Narrows the parent to ICanvasObject so the typed setParent does the work.
		this.setParent(aIndex,(ICanvasObject)aParent);
	}

    public void attach(final Object aOwner) {
		attach((AbstractArc)aOwner);
	}

}
