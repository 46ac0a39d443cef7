package rus.sketchpad.model.impl.geom.lines;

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

public class ThreePointsNBisectorGlue extends ParentedGlue<LineObject> {

	protected IPointObject firstPoint;
	protected IPointObject secondPoint;
	protected IPointObject thirdPoint;
	protected boolean chooseSmallerAngle;
	/**
	 * Fraction of the sweep from phi1 to phi3 at which the line lies; it comes from i / n or from
	 * storage.
	 */
	protected double ratio;

	public ThreePointsNBisectorGlue(IPointObject firstPoint, IPointObject secondPoint, IPointObject thirdPoint,
			boolean chooseSmallerAngle, int n, int i) {
		super("line-glue:three-points-n-bisector");
		this.firstPoint = firstPoint;
		this.secondPoint = secondPoint;
		this.thirdPoint = thirdPoint;
		this.chooseSmallerAngle = chooseSmallerAngle;
		// The casts make this a floating-point division, so i = 1 and n = 3 give about 0.333
		// rather than 0; with n = 0 the result is infinity or NaN instead of an exception.
		this.ratio = (double) i / (double) n;
		addParent(this.firstPoint);
		addParent(this.secondPoint);
		addParent(this.thirdPoint);
	}

	public ThreePointsNBisectorGlue(StorageReader reader) throws StorageException {
		super(reader, "line-glue:three-points-n-bisector");
		firstPoint = (IPointObject) reader.getChild("first-point").getObject();
		secondPoint = (IPointObject) reader.getChild("second-point").getObject();
		thirdPoint = (IPointObject) reader.getChild("third-point").getObject();
		chooseSmallerAngle = reader.getChild("choose-smaller-angle").getBooleanOr(false);
		// −1 stands for a missing ratio child; any stored negative value also falls through to the
		// I / N branch.
		ratio = reader.getChild("ratio").getDoubleOr(-1);
		if (ratio < 0) {
			// no stored ratio: derive it from the I / N pair
			int n = reader.getChild("N").getInt();
			ratio = (double) reader.getChild("I").getInt() / (double) n;
		}
		addParent(firstPoint);
		addParent(secondPoint);
		addParent(thirdPoint);
	}

	@Override
	public void attach(LineObject owner) {
		super.attach(owner);
		DependencyTracker ownerTracker = ((LineObject) getOwner()).getDependencyTracker();
		// Only the vertex is registered here, unlike ThreePointsBisectorGlue, which registers all
		// three points.
		secondPoint.getDependencyTracker().addDependent(DependencyType.SMART, ownerTracker);
	}

	@Override
	public void detach() {
		DependencyTracker ownerTracker = ((LineObject) getOwner()).getDependencyTracker();
		secondPoint.getDependencyTracker().removeDependent(DependencyType.SMART, ownerTracker);
		super.detach();
	}

	@Override
	public Class getParentType(int i) {
		if (i < 3) {
			return IPointObject.class;
		} else {
			throw new IllegalArgumentException("Index should be < 3 but got " + i);
		}
	}

	@Override
	public boolean isDepends(ICanvasObject parent) {
		// Dependency queries still cover all three points and whatever they depend on.
		return firstPoint == parent || secondPoint == parent || thirdPoint == parent || firstPoint.doesDependOn(parent)
				|| secondPoint.doesDependOn(parent) || thirdPoint.doesDependOn(parent);
	}

	@Override
	public boolean isParentsValid() {
		return firstPoint.isValid() && secondPoint.isValid() && thirdPoint.isValid();
	}

	@Override
	public void validate() {
		LineObject o = (LineObject) getOwner();
		Vector2D v1 = firstPoint.getVector();
		Vector2D v2 = secondPoint.getVector();
		Vector2D v3 = thirdPoint.getVector();
		o.setOrigin(v2);
		Vector2D r1 = v1.diff(v2);
		Vector2D r3 = v3.diff(v2);
		double phi1;
		double phi3;
		// Without the flag the sweep runs counterclockwise from the first arm to the third.
		if (!chooseSmallerAngle) {
			phi1 = r1.phi();
			phi3 = r3.phi();
		} else {
			// The cross product r1 × r3 is non-negative when r3 lies at most π counterclockwise
			// from r1; otherwise the arms swap, so the sweep covers the angle of at most π.
			if (r1.x * r3.y - r1.y * r3.x >= 0) {
				phi1 = r1.phi();
				phi3 = r3.phi();
			} else {
				// For v1 = (0,1) and v3 = (1,0) the cross product is −1, so the sweep starts from
				// the third arm, and ratio 1/3 gives π/6 measured from (1,0).
				phi1 = r3.phi();
				phi3 = r1.phi();
			}
		}
		// After this step phi1 ≤ phi3, so phi3 − phi1 is the counterclockwise sweep.
		if (phi1 > phi3) {
			phi1 -= 2 * Math.PI;
		}
		// With vertex (0,0), v1 = (1,0), v3 = (0,1) and ratio 1/3: phi1 = 0 and phi3 = π/2, so phi
		// = π/6 and the tangent is (0.866, 0.5).
		double phi = phi1 + (phi3 - phi1) * (ratio);
		o.setTangent(new Vector2D(Math.cos(phi), Math.sin(phi)));
	}

	@Override
	public Vector2D transferMovement(int i, Vector2D v) {
		return v;
	}

	@Override
	public boolean substitute(ICanvasObject old, ICanvasObject substitute) throws SubstituteException {
		boolean b = replaceParent(old, substitute);
		if (b) {
			// The check uses the cached secondPoint before the fields are refreshed below, so it
			// compares against the vertex as it was before replacement.
			if (old == secondPoint) {
				DependencyTracker ownerTracker = ((LineObject) getOwner()).getDependencyTracker();
				old.getDependencyTracker().removeDependent(DependencyType.SMART, ownerTracker);
				substitute.getDependencyTracker().addDependent(DependencyType.SMART, ownerTracker);
			}
			firstPoint = (IPointObject) getMutableParents().get(0);
			secondPoint = (IPointObject) getMutableParents().get(1);
			thirdPoint = (IPointObject) getMutableParents().get(2);
			((LineObject) getOwner()).parentReplaced(old, substitute);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void setParent(int i, ICanvasObject object) throws SubstituteException {
		ICanvasObject old = getMutableParents().get(i);
		super.replaceParentAt(i, object);
		// Index 1 is the vertex, the only parent with a tracker registration.
		if (i == 1) {
			DependencyTracker ownerTracker = ((LineObject) getOwner()).getDependencyTracker();
			old.getDependencyTracker().removeDependent(DependencyType.SMART, ownerTracker);
			object.getDependencyTracker().addDependent(DependencyType.SMART, ownerTracker);
		}
		firstPoint = (IPointObject) getMutableParents().get(0);
		secondPoint = (IPointObject) getMutableParents().get(1);
		thirdPoint = (IPointObject) getMutableParents().get(2);
		((LineObject) getOwner()).parentReplaced(old, object);
	}

	@Override
	public void save(StorageWriter storageWriter) throws StorageException {
		super.save(storageWriter);
		storageWriter.createChild("first-point").put(firstPoint);
		storageWriter.createChild("second-point").put(secondPoint);
		storageWriter.createChild("third-point").put(thirdPoint);
		storageWriter.createChild("choose-smaller-angle").putBoolean(chooseSmallerAngle);
		storageWriter.createChild("ratio").putDouble(ratio);
	}

}
