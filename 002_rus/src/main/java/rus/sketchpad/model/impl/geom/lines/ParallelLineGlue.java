/*
 * Makes an owning LineObject pass through a point with the same tangent as a base line. Parents
 * keep a fixed order, line at index 0 and point at index 1, and the line and point fields cache
 * them, so substitute and setParent re-read both after each replacement. While attached, the
 * owner's tracker is a SMART dependent of the through-point, which lets LineObject.getSmartRange
 * stretch around it; attach, detach and point swaps move that registration with the point.
 * validate copies the base tangent and the point's position into the owner.
 */
package rus.sketchpad.model.impl.geom.lines;

import rus.sketchpad.model.IAnalytics;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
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
 * Glue class implementing parallel line glue.
 * 
 * 
 */
public class ParallelLineGlue extends ParentedGlue<LineObject> {
	/**
	 * Point, through which line should pass.
	 */
	protected IPointObject point;

	/**
	 * Basic line.
	 */
	protected ILineObject line;

	/**
	 * The order of addParent matters: getParentType, transferMovement and setParent all expect the
	 * line first and the point second.
	 */
	public ParallelLineGlue(ILineObject line, IPointObject point) {
		super(PARALLEL_LINE);
		this.point = point;
		this.line = line;
		addParent(line);
		addParent(point);
	}

	/**
	 * Load constructor
	 */
	public ParallelLineGlue(StorageReader reader) throws StorageException {
		super(reader, PARALLEL_LINE);

		// Reads back the keys save writes, then registers parents in the same order as the other
		// constructor.
		line = (ILineObject) reader.getChild(CHILD_NAME_LINE).getObject();
		point = (IPointObject) reader.getChild(CHILD_NAME_POINT).getObject();

		addParent(line);
		addParent(point);
	}

	@Override
	public void attach(LineObject owner) {
		super.attach(owner);
		DependencyTracker lt = owner.getDependencyTracker();
		point.getDependencyTracker().addDependent(DependencyType.SMART, lt);
	}

	@Override
	public void detach() {
		// Removes the SMART registration that attach made, before the base class detaches.
		DependencyTracker lt = ((LineObject) getOwner())
				.getDependencyTracker();
		point.getDependencyTracker().removeDependent(DependencyType.SMART, lt);
		super.detach();
	}

	public Class getParentType(int index) {
		if (index == 0)
			return ILineObject.class;
		if (index == 1)
			return IPointObject.class;
		throw new IllegalArgumentException("Index should be < 2 but got "
				+ index);
	}

	public void validate() {
		final LineObject line2 = (LineObject) getOwner();
		// The owner takes the base tangent unchanged; setTangent marks it invalid if that tangent
		// is null or zero.
		line2.setTangent(this.line.tangent());
		line2.setOrigin(point.getVector());
	}

	public IAnalytics analytics() {
		return new ParallelLineNode(this, 2);
	}

	public boolean isDepends(ICanvasObject object) {
		return point == object || line == object
				|| point.doesDependOn(object) || line.doesDependOn(object);
	}

	@Override
	public boolean isParentsValid() {
		return point.isValid() && line.isValid();
	}

	public Vector2D transferMovement(int parentIndex, Vector2D movement) {

		// Movement coming through the base line is dropped; movement through the point passes
		// unchanged.
		if (parentIndex == 0) { // base line is not moved
			return Vector2D.ZERO;
		} else {
			return movement;
		}
	}

	@SuppressWarnings("unchecked")
	public boolean substitute(ICanvasObject from, ICanvasObject to)
			throws SubstituteException {
		// The old point is captured before replacement so that a swap of the through-point can be
		// detected afterwards.
		IPointObject originPointOld = (IPointObject) getMutableParents().get(1);
		IPointObject originPointNew = null;

		if (!replaceParent(from, to)) {
			return false;
		}

		this.line = (ILineObject) getMutableParents().get(0);
		this.point = (IPointObject) getMutableParents().get(1);
		originPointNew = this.point;

		// Origin point changed
		if (originPointOld != originPointNew) {
			// Moves the SMART link from the old point to the new one, so the smart range keeps
			// following the real through-point.
			DependencyTracker lt = ((LineObject) getOwner())
					.getDependencyTracker();
			DependencyTracker tto = originPointOld.getDependencyTracker();
			DependencyTracker ttn = originPointNew.getDependencyTracker();

			tto.removeDependent(DependencyType.SMART, lt);
			ttn.addDependent(DependencyType.SMART, lt);
		}

		((LineObject) getOwner()).parentReplaced(from, to);

		return true;
	}

	/**
	 * Sets object instead of given parent. Index should be 0 to 1.
	 * 
	 */
	@SuppressWarnings("unchecked")
	public void setParent(int i, ICanvasObject to) throws SubstituteException {

		// Captures the parent at index i before replacement; when i is 1 it is the point whose
		// SMART link must move.
		ICanvasObject originPointOld = getMutableParents().get(
				i);
		ICanvasObject originPointNew = null;

		replaceParentAt(i, to);

		// Refresh cached parents
		this.line = (ILineObject) getMutableParents().get(0);
		this.point = (IPointObject) getMutableParents().get(1);

		if (i == 1) { // Origin point changed
			originPointNew = to;

			if (originPointOld != originPointNew) {
				DependencyTracker lt = ((LineObject) getOwner())
						.getDependencyTracker();
				DependencyTracker tto = originPointOld.getDependencyTracker();
				DependencyTracker ttn = originPointNew.getDependencyTracker();

				tto.removeDependent(DependencyType.SMART, lt);
				ttn.addDependent(DependencyType.SMART, lt);
			}

		}

		((LineObject) getOwner()).parentReplaced(originPointOld, to);
	}

	public void save(StorageWriter writer) throws StorageException {
		super.save(writer);
		// Only the two parents are written here, under the keys the load constructor reads.
		writer.createChild(CHILD_NAME_LINE).put(line);
		writer.createChild(CHILD_NAME_POINT).put(point);
	}

	public static final String PARALLEL_LINE = "line-glue:parallel";

	public static final String CHILD_NAME_POINT = "point";

	public static final String CHILD_NAME_LINE = "line";

}
