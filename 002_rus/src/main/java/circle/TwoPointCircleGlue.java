package circle;

import rus.sketchpad.global.ResourceManager;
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
 * Glue that keeps its owner circle centred on centerPoint and passing through radiusPoint. Parent
 * index 0 is always the center and index 1 the radius point, and setParent and substitute rely on
 * that order.
 */
public class TwoPointCircleGlue extends ParentedGlue {
    protected IPointObject centerPoint;
    protected IPointObject radiusPoint;

    /** This constructor should be used in order to create glue manually */
    public TwoPointCircleGlue(IPointObject centerPoint, IPointObject radiusPoint) {
        super("circle-glue:two-points");
        this.centerPoint = centerPoint;
        this.radiusPoint = radiusPoint;
        // The order of these calls fixes the parent indices: center first, radius second.
        addParent(this.centerPoint);
        addParent(this.radiusPoint);
    }

    /** This constructor should be used for glue recreation during the file loading */
    public TwoPointCircleGlue(final StorageReader referenceNode) throws StorageException {
        super(referenceNode, "circle-glue:two-points");
        // Reads with the same keys that save writes, so a saved glue restores the same center and
        // radius points.
        centerPoint = (IPointObject)referenceNode.getChild(CENTER_POINT).getObject();
        radiusPoint = (IPointObject)referenceNode.getChild(RADIUS_POINT).getObject();
        addParent(centerPoint);
        addParent(radiusPoint);
    }

    public void attach(final CircleObject owner) {
        super.attach(owner);

        final DependencyTracker ownerTracker = owner.getDependencyTracker();
        // Only the radius point gets a SMART link to the owner here. detach and both replacement
        // methods remove or move exactly this link, so they must stay paired.
        radiusPoint.getDependencyTracker().addDependent(DependencyType.SMART, ownerTracker);
    }

    public void detach() {
        final DependencyTracker ownerTracker = ((CircleObject)getOwner()).getDependencyTracker();
        // Remove the link made in attach before handing over to super.detach.
        radiusPoint.getDependencyTracker().removeDependent(DependencyType.SMART, ownerTracker);

        super.detach();
    }

    /**
     * Index 0 is the center and 1 the radius point, and both are points.
     */
    public Class getParentType(int index) {
        if (index < 2)
            return IPointObject.class;

        throw new IllegalArgumentException("Index should be < 2 but got " + index);
    }

    /**
     * Performs ownership recalculation - it takes parents and computes
     * new owner's state based on its status. In case when some of parents
     * are invalid the owner is invalid also so this may possibly
     * be reduced to setting the status INVALID in the owner object. In the case
     * when there is a behavior defined it's possible to synchronize some of the
     * owner's state properties with parent state. But anyway, this is the place
     * where original objects states are transferred to the current object
     * by some defined rules represented by behavior implementation.
     */
    public void validate() {
        final CircleObject circle = (CircleObject)getOwner();

        final Vector2D center = centerPoint.getVector();
        final Vector2D radiusPoint = this.radiusPoint.getVector();
        final Vector2D diff = radiusPoint.diff(center);

        circle.setCenter(center);
        // The radius is the distance from the center to the radius point: center (0, 0) and radius
        // point (3, 4) give 5. Coincident points give 0, and then the circle is marked invalid
        // instead of getting a zero radius.
        final double radius = diff.abs();
        if (radius > 0)
            circle.setRadius(radius);
        else
            circle.markInvalid();
    }
	
	public boolean isDepends(ICanvasObject aOneOfPoints) {
		if (centerPoint == aOneOfPoints || radiusPoint == aOneOfPoints)
			return true;
		// Also true when either point depends on the object indirectly, so the circle counts as
		// dependent on anything its points are built from.
		if (centerPoint.doesDependOn(aOneOfPoints) || radiusPoint.doesDependOn(aOneOfPoints))
			return true;
		return false;
	}

    public boolean isParentsValid() {
		return centerPoint.isValid() && radiusPoint.isValid();
	}

    /**
     * Both parents pass the drag vector through unchanged.
     */
    public Vector2D transferMovement(final int index, final Vector2D delta) {
        return delta;
    }
    
    /**
     * Allows to reset any point depended on glue parent. Doesn't allow
     * to change the behaviour of glue.
     * 
     * @param index index of the parent being replaced
     * 
     * @param object object to be a new parent
     * 
     */
    public void setParent(int index, ICanvasObject object)
        throws SubstituteException {
        // Capture the old parent first, because after replaceParentAt the list holds the new
        // object.
        final ICanvasObject oldParent = (ICanvasObject) getMutableParents().get(index);
        super.replaceParentAt(index, object);
        centerPoint = (IPointObject)getMutableParents().get(0);
        radiusPoint = (IPointObject)getMutableParents().get(1);

        // Only index 1, the radius point, carries the owner's SMART link, so replacing the center
        // needs no tracker change.
        if (index == 1 && oldParent != object) {
            final DependencyTracker ownerTracker =
                ((CircleObject)getOwner()).getDependencyTracker();

            final DependencyTracker oldRadiusTracker = oldParent.getDependencyTracker();
            final DependencyTracker newRadiusTracker = object.getDependencyTracker();

            oldRadiusTracker.removeDependent(DependencyType.SMART, ownerTracker);
            newRadiusTracker.addDependent(DependencyType.SMART, ownerTracker);
        }
        
        ((CircleObject)getOwner()).parentReplaced(oldParent, object);
    }
	 
    /**
     * Replaces one of the glue's parents. When the radius point changes,
     * the owner's smart dependency moves to the new radius point.
     *
     * @throws SubstituteException if the substitution would swap the center
     * and the radius points.
     *
     * @param oldPoint should be one of the glue's parents
     *
     * @param newPoint the point that takes the place of oldPoint
     */
    @SuppressWarnings({"ObjectEquality"})
    public boolean substitute(final ICanvasObject oldPoint, final ICanvasObject newPoint)
        throws SubstituteException {

        // Kept so that a change of the radius point can be detected after replacement.
        final IPointObject oldRadiusPoint = radiusPoint;

        // Either swap would build the circle from one point twice, which gives a zero radius.
        if ((oldPoint == centerPoint && newPoint == radiusPoint) ||
            (oldPoint == radiusPoint && newPoint == centerPoint)) {
            throw new SubstituteException(ResourceManager.getString(
                "error.substitute.circle-same-points"));
        }

        if (!replaceParent(oldPoint, newPoint))
            return false;

        // Refresh both fields from the parent list, since replaceParent may have changed either
        // slot.
        this.centerPoint = (IPointObject)getMutableParents().get(0);
        this.radiusPoint = (IPointObject)getMutableParents().get(1);

        final IPointObject newRadiusPoint = radiusPoint;
        ((CircleObject)getOwner()).parentReplaced(oldPoint, newPoint);

        // The SMART link moves only when the radius point actually changed.
        if (oldRadiusPoint != newRadiusPoint) {
            final DependencyTracker ownerTracker =
                ((CircleObject)getOwner()).getDependencyTracker();

            final DependencyTracker oldRadiusTracker = oldRadiusPoint.getDependencyTracker();
            final DependencyTracker newRadiusTracker = newRadiusPoint.getDependencyTracker();

            oldRadiusTracker.removeDependent(DependencyType.SMART, ownerTracker);
            newRadiusTracker.addDependent(DependencyType.SMART, ownerTracker);
        }

        return true;
    }

    protected static final String CENTER_POINT = "center-point";
    protected static final String RADIUS_POINT = "radius-point";

    public void save(final StorageWriter referenceNode) throws StorageException {
        super.save(referenceNode);
        referenceNode.createChild(CENTER_POINT).put(centerPoint);
        referenceNode.createChild(RADIUS_POINT).put(radiusPoint);
    }
	  	
	public IAnalytics analytics() {
		// Argument count 2 matches the two parents, center and radius point.
		return new TwoPointAnalytics(this, 2);
	}

	/**
	 * These overloads cast to CircleObject, so any other owner type fails with ClassCastException.
	 */
	public void attach(ICanvasObject aObject) {
		this.attach((CircleObject)aObject);
	}

	public void setParent(int aIndex, Object aParent)
			throws SubstituteException {
		setParent(aIndex, (ICanvasObject) aParent);
		
	}

	public void attach(Object aOwner) {
		this.attach((CircleObject)aOwner);
	}
}
