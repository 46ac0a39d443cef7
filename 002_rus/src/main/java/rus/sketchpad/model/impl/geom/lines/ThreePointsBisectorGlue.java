/*
 * Keeps a LineObject on the bisector of the angle at a vertex formed by three points; the second
 * point is the vertex. All three points are parents. attach registers the line as a SMART
 * dependent of each of them and detach removes those registrations, while substitute and setParent
 * move one registration and re-read all three cached fields from the parent list. validate places
 * the line's origin at the vertex and points it at the mean of the two arm angles. save and the
 * loading constructor use the same child keys.
 */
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

public class ThreePointsBisectorGlue extends ParentedGlue<LineObject> {

	protected IPointObject firstPoint;
	protected IPointObject secondPoint;
	protected IPointObject thirdPoint;
	/**
	 * When true, validate picks the bisector of the angle of at most π; the flag is saved and
	 * loaded.
	 */
	protected boolean chooseSmallerAngle;

	public ThreePointsBisectorGlue(IPointObject firstPoint, IPointObject secondPoint, IPointObject thirdPoint,
			boolean chooseSmallerAngle) {
		// The literal equals LineType2.THREE_POINTS_BISECTOR_GLUE_TYPE_ID, which load matches to
		// pick this class.
		super("line-glue:three-points-bisector");
		this.firstPoint = firstPoint;
		this.secondPoint = secondPoint;
		this.thirdPoint = thirdPoint;
		this.chooseSmallerAngle = chooseSmallerAngle;
		addParent(this.firstPoint);
		addParent(this.secondPoint);
		addParent(this.thirdPoint);
	}

	public ThreePointsBisectorGlue(StorageReader reader) throws StorageException {
		super(reader, "line-glue:three-points-bisector");
		firstPoint = (IPointObject) reader.getChild("first-point").getObject();
		secondPoint = (IPointObject) reader.getChild("second-point").getObject();
		thirdPoint = (IPointObject) reader.getChild("third-point").getObject();
		// A record without this child loads with the flag set to false.
		chooseSmallerAngle = reader.getChild("choose-smaller-angle").getBooleanOr(false);
		addParent(firstPoint);
		addParent(secondPoint);
		addParent(thirdPoint);
	}

	@Override
	public void attach(LineObject owner) {
		super.attach(owner);
		DependencyTracker ownerTracker = ((LineObject) getOwner()).getDependencyTracker();
		// Registers the line on every entry of parentList, so a change to any parent reaches it.
		for (ICanvasObject object : parentList) {
			object.getDependencyTracker().addDependent(DependencyType.SMART, ownerTracker);
		}
	}

	@Override
	public void detach() {
		DependencyTracker ownerTracker = ((LineObject) getOwner()).getDependencyTracker();
		for (ICanvasObject object : parentList) {
			object.getDependencyTracker().removeDependent(DependencyType.SMART, ownerTracker);
		}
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
		// True when parent is one of the three points or when any of them depends on it.
		return firstPoint == parent || secondPoint == parent || thirdPoint == parent || firstPoint.doesDependOn(parent)
				|| secondPoint.doesDependOn(parent) || thirdPoint.doesDependOn(parent);
	}

	@Override
	public boolean isParentsValid() {
		return firstPoint.isValid() && secondPoint.isValid() && thirdPoint.isValid();
	}

	@Override
	public Vector2D transferMovement(int i, Vector2D v) {
		return v;
	}

	@Override
	public boolean substitute(ICanvasObject old, ICanvasObject substitute) throws SubstituteException {
		boolean b = replaceParent(old, substitute);
		if (b) {
			// The registration moves from old to substitute; when they are the same object,
			// removing and then adding it leaves it registered.
			DependencyTracker ownerTracker = ((LineObject) getOwner()).getDependencyTracker();
			old.getDependencyTracker().removeDependent(DependencyType.SMART, ownerTracker);
			substitute.getDependencyTracker().addDependent(DependencyType.SMART, ownerTracker);
			// The fields are re-read by position because replaceParent may have changed any of the
			// three slots.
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
		DependencyTracker ownerTracker = ((LineObject) getOwner()).getDependencyTracker();
		old.getDependencyTracker().removeDependent(DependencyType.SMART, ownerTracker);
		object.getDependencyTracker().addDependent(DependencyType.SMART, ownerTracker);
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
	}

	@Override
	public void validate() {
		LineObject o = (LineObject) getOwner();
		Vector2D v1 = firstPoint.getVector();
		Vector2D v2 = secondPoint.getVector();
		Vector2D v3 = thirdPoint.getVector();
		// The vertex becomes the origin; the arms are r1 = v1 − v2 and r3 = v3 − v2.
		o.setOrigin(v2);
		Vector2D r1 = v1.diff(v2);
		Vector2D r3 = v3.diff(v2);
		double phi1 = r1.phi();
		double phi3 = r3.phi();
		// After this step phi1 ≥ phi3, so phi1 − phi3 is the counterclockwise sweep from the third
		// arm to the first, taking phi as the polar angle.
		if (phi1 < phi3) {
			phi1 += 2 * Math.PI;
		}
		// With vertex (0,0), v1 = (1,0) and v3 = (0,1), phi1 = 0 is raised to 2π and the sweep of
		// 3π/2 exceeds π, so phi1 goes back to 0 and phi = π/4 with tangent (0.707, 0.707);
		// without the flag phi = 5π/4.
		if (this.chooseSmallerAngle) {
			if (phi1 - phi3 > Math.PI) {
				phi1 -= 2 * Math.PI;
			}
		}
		// The mean of the two arm angles, which cos and sin turn into a unit tangent.
		double phi = (phi3 + phi1) / 2;
		o.setTangent(new Vector2D(Math.cos(phi), Math.sin(phi)));
	}
}
