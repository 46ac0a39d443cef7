package circle;

import rus.sketchpad.helpers.GeometryHelper;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyType;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;

/**
 * Glue that builds a circle through three points. Parent handling comes from
 * ThreePointGlueBase; this class overrides attaching, detaching and validation.
 */
public class ThreePointCircleGlue extends ThreePointGlueBase {
    /**
     * Parents are registered in argument order, so the first, second and third points take indices
     * 0, 1 and 2.
     */
    public ThreePointCircleGlue(IPointObject firstPoint,
                                IPointObject secondPoint,
                                IPointObject thirdPoint) {
        super(firstPoint, secondPoint, thirdPoint, "circle-glue:three-points");
    }

    public ThreePointCircleGlue(final StorageReader referenceNode)
        throws StorageException {
        super(referenceNode, "circle-glue:three-points");
    }    

    /**
     * Registers the owner as a smart dependent of all three points.
     */
    public void attach(final CircleObject owner) {
        super.attach(owner);

        final DependencyTracker ownerTracker = owner.getDependencyTracker();
        final DependencyTracker[] trackers = new DependencyTracker[] {
            firstPoint.getDependencyTracker(),
            secondPoint.getDependencyTracker(),
            thirdPoint.getDependencyTracker()};

        for (DependencyTracker tracker: trackers) {
            tracker.addDependent(DependencyType.SMART, ownerTracker);
        }
    }

    /**
     * Every attach overload funnels into attach(CircleObject), so any other owner type fails with
     * ClassCastException.
     */
    @Override
    public void attach(final AbstractArc aOwner) {
		attach((CircleObject)aOwner);
	}

    @Override
    public void attach(final ICanvasObject aOwner) {
		attach((CircleObject)aOwner);
	}

    @Override
    public void attach(final Object aOwner) {
		attach((CircleObject)aOwner);
	}

    public void detach() {
        final DependencyTracker ownerTracker = ((CircleObject)getOwner()).getDependencyTracker();
        final DependencyTracker[] trackers = new DependencyTracker[] {
            firstPoint.getDependencyTracker(),
            secondPoint.getDependencyTracker(),
            thirdPoint.getDependencyTracker()};

        for (DependencyTracker tracker: trackers) {
            tracker.removeDependent(DependencyType.SMART, ownerTracker);
        }

        super.detach();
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
        final AbstractArc circle = (AbstractArc)getOwner();

        final Vector2D p1 = firstPoint.getVector();
        final Vector2D p2 = secondPoint.getVector();
        final Vector2D p3 = thirdPoint.getVector();
        // A null circumcenter means no circle passes through the three points. The owner is then
        // marked invalid and keeps its previous center and radius.
        final Vector2D center = GeometryHelper.circumcenter(p1, p2, p3);

        if (center == null) {
            circle.markInvalid();
            return;
        }

        circle.setCenter(center);

        // All three points are equidistant from the circumcenter, so p1 is enough: (1, 0), (0, 1)
        // and (-1, 0) give center (0, 0) and radius 1.
        final double radius = center.distance(p1);
        if (radius != 0)
            circle.setRadius(radius);
        else
            circle.markInvalid();
    }
}
