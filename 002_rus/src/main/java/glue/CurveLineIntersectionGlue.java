/*
 * Places its owner's point at one of the up to two crossings of a line and an arc, computed by
 * GeometryHelper.circleLineRoots on the unbounded line and the arc's full circle. A choice
 * strategy turns the stored index into the root used, and the point is kept only when both the
 * line and the arc contain it; otherwise the owner is marked invalid. attach registers smart
 * dependencies on both parents' trackers, while detach, substitute and setParent keep those
 * dependencies in step with the parents list, rereading line and arc from parents 0 and 1.
 */
package glue;

import rus.sketchpad.helpers.GeometryHelper;
import rus.sketchpad.model.IAnalytics;
import rus.sketchpad.model.IArcObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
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

public class CurveLineIntersectionGlue extends ParentedGlue<GlueHost> implements IntersectionGlue {

	ILineObject line;
	IArcObject arc;
	/**
	 * Root number handed to the choice strategy: 0 when built with clockwise true, 1 otherwise.
	 */
	int index;
	private ParentStrategy choiceStrategy = new TrivialStrategy();

	/**
	 * Parents are added line first, then arc, matching getParentType and the slot-based rereads in
	 * substitute and setParent.
	 */
	public CurveLineIntersectionGlue(ILineObject l, IArcObject c, boolean clockwise) {
		super("point-glue:curve-line-intersection");
		index = clockwise ? 0 : 1;
		addParent(l);
		addParent(c);
		line = l;
		arc = c;
	}

	public CurveLineIntersectionGlue(StorageReader reader) throws StorageException {
		super(reader, "point-glue:curve-line-intersection");
		// An older "sign" child takes precedence: a negative sign selects root 1 and zero or
		// positive selects root 0, so -1.0 gives 1. Without it, the "index" child is read,
		// defaulting to 0.
		if (reader.getChild("sign").hasValue()) {
			double sign = reader.getChild("sign").getDoubleOr(index);
			if (sign < 0) {
				index = 1;
			}
			else {
				index = 0;
			}
		}
		else {
			index = reader.getChild("index").getInt(index);
		}
		line = (ILineObject) reader.getChild("line").getObject();
		arc = (IArcObject) reader.getChild("circle").getObject();
		addParent(line);
		addParent(arc);
	}

	public void attach(GlueHost owner) {
		super.attach(owner);
		choiceStrategy.attach(this);
		// The line and arc trackers each become a smart dependency of the owner's tracker.
		DependencyTracker dependencyTracker = owner.getDependencyTracker();
		DependencyTracker lineTracker = line.getDependencyTracker();
		DependencyTracker arcTracker = arc.getDependencyTracker();
		dependencyTracker.addDependency(DependencyType.SMART, lineTracker);
		dependencyTracker.addDependency(DependencyType.SMART, arcTracker);
	}

	public void detach() {
		// Removes the two dependencies added in attach before passing on to super.detach.
		DependencyTracker dependencyTracker = ((GlueHost) getOwner()).getDependencyTracker();
		DependencyTracker lineTracker = line.getDependencyTracker();
		DependencyTracker arcTracker = arc.getDependencyTracker();
		dependencyTracker.removeDependency(DependencyType.SMART, lineTracker);
		dependencyTracker.removeDependency(DependencyType.SMART, arcTracker);
		super.detach();
	}

	@Override
	public Class getParentType(int index) {
		if (index == 0) {
			return ILineObject.class;
		}
		else if (index == 1) {
			return IArcObject.class;
		}
		else {
			throw new IllegalArgumentException("Index can be 0/1 but got " + index);
		}
	}

	@Override
	public void validate() {
		GlueHost owner = (GlueHost) getOwner();
		Vector2D o = line.toCoordinate(0);
		Vector2D u = line.tangent();
		double r = arc.getRadius();
		Vector2D c = arc.getCenter();
		// Roots of the unbounded line through o with direction u against the full circle; segment
		// and arc limits are checked only after a root is chosen.
		Vector2D[] p = GeometryHelper.circleLineRoots(c.x, c.y, r, o.x, o.y, u.x, u.y);
		int g = choiceStrategy.chooseParent(p, index);
		if (g < 0) {
			owner.markInvalid();
			return;
		}
		Vector2D x = p[g];
		// A chosen crossing outside the line's or arc's span invalidates the owner; the other root
		// is not tried.
		if (!line.contains(x) || !arc.contains(x)) {
			owner.markInvalid();
			return;
		}
		owner.setVector(x);
	}

	/**
	 * Computes the same point as validate but with a fixed root index instead of a strategy,
	 * returning null wherever validate would mark the owner invalid.
	 */
	public static Vector2D intersection(ILineObject line, IArcObject arc, int index) {
		Vector2D q = line.toCoordinate(0);
		Vector2D t = line.tangent();
		double r = arc.getRadius();
		Vector2D c = arc.getCenter();
		Vector2D[] p = GeometryHelper.circleLineRoots(c.x, c.y, r, q.x, q.y, t.x, t.y);
		if (p == null || p.length == 0) {
			return null;
		}
		Vector2D point = p[index];
		if (!line.contains(point) || !arc.contains(point)) {
			return null;
		}
		return point;
	}

	@Override
	public boolean isParentsValid() {
		return line.isValid() && arc.isValid();
	}

	@Override
	public boolean isDepends(ICanvasObject object) {
		return object == line || object == arc || line.doesDependOn(object) || arc.doesDependOn(object);
	}

	@Override
	public Vector2D transferMovement(int index, Vector2D delta) {
		return delta;
	}

	public ParentStrategy getChoiceStrategy() {
		return choiceStrategy;
	}

	/**
	 * The new strategy is attached and the owner invalidated, so the next validate recomputes the
	 * point with it.
	 */
	public void setChoiceStrategy(ParentStrategy choiceStrategy) {
		this.choiceStrategy = choiceStrategy;
		choiceStrategy.attach(this);
		invalidateOwner();
	}

	public boolean substitute(ICanvasObject old, ICanvasObject substitute) throws SubstituteException {
		// Returns false when replaceParent reports no replacement, leaving the fields and
		// dependencies untouched.
		if (!replaceParent(old, substitute)) {
			return false;
		}
		// A substitute of the wrong kind fails the field casts, which is reported as a
		// SubstituteException.
		try {
			line = (ILineObject) getMutableParents().get(0);
			arc = (IArcObject) getMutableParents().get(1);
			DependencyTracker dependencyTracker = ((GlueHost) getOwner()).getDependencyTracker();
			DependencyTracker newTracker = substitute.getDependencyTracker();
			DependencyTracker oldTracker = old.getDependencyTracker();
			// Swaps the smart dependency from the old parent's tracker to the new one, then tells
			// the owner.
			dependencyTracker.removeDependency(DependencyType.SMART, oldTracker);
			dependencyTracker.addDependency(DependencyType.SMART, newTracker);
			((GlueHost) getOwner()).parentReplaced(old, substitute);
			return true;
		}
		catch (ClassCastException e) {
			throw new SubstituteException((ICanvasObject) this, old, substitute, e);
		}
	}

	/**
	 * Same refresh as substitute but for a known slot; for example, index 1 replaces the arc.
	 */
	public void setParent(int index, ICanvasObject newParent) throws SubstituteException {
		ICanvasObject oldParent = getMutableParents().get(index);
		replaceParentAt(index, newParent);
		line = (ILineObject) getMutableParents().get(0);
		arc = (IArcObject) getMutableParents().get(1);
		DependencyTracker dependencyTracker = ((GlueHost) getOwner()).getDependencyTracker();
		DependencyTracker oldTracker = oldParent.getDependencyTracker();
		DependencyTracker newTracker = newParent.getDependencyTracker();
		dependencyTracker.removeDependency(DependencyType.SMART, oldTracker);
		dependencyTracker.addDependency(DependencyType.SMART, newTracker);
		((GlueHost) getOwner()).parentReplaced(oldParent, newParent);
	}

	public void save(StorageWriter writer) throws StorageException {
		super.save(writer);
		// Always writes "index", never the older "sign" child that the reading constructor also
		// accepts.
		writer.createChild("index").putInt(index);
		writer.createChild("line").put(line);
		writer.createChild("circle").put(arc);
	}

	@Override
	public IAnalytics analytics() {
		// Two arguments, matching the line (argument 0) and circle (argument 1) that
		// IntersectionAnalytics evaluates.
		return new IntersectionAnalytics(this, 2);
	}

}
