/*
 * Places its owner's point on one crossing of a line with a rasterized locus curve. roots cuts the
 * line down to the part worth searching, the whole segment or the stretch of an unbounded line
 * inside the curve's bounding frame and its variant's parameter range, then asks the curve for the
 * crossings there. validate hands those crossings to a choice strategy together with the stored
 * index. attach, detach, substitute and setParent keep the owner's smart dependencies on both
 * parents' trackers matching the parents list, and line and locus are reread from parents 0 and 1
 * after each change.
 */
package glue;

import rus.sketchpad.helpers.GeometryHelper;
import rus.sketchpad.helpers.Interval;
import rus.sketchpad.helpers.rasterizing.RasterResult;
import rus.sketchpad.model.GlueFactory;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IMovableGlue;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyType;
import rus.sketchpad.model.impl.geom.lines.LineVariant;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import sheet.ParentStrategy;
import sheet.ParentedGlue;
import sheet.TrivialStrategy;
import locus.LocusObject;

/**
 * One of intersections between line and locus depending on index
 */
public class LineLocusIntersectionGlue extends ParentedGlue<GlueHost> implements IntersectionGlue, IMovableGlue {
	/**
	 * Shared empty result returned when no part of the line lies in range.
	 */
	private static final Vector2D[] NO_ROOTS = GeometryHelper.NO_ROOTS;
	private ILineObject line;
	private LocusObject locus;
	/**
	 * Position in the roots array that the choice strategy receives.
	 */
	private int index = 0;
	private ParentStrategy choiceStrategy = new TrivialStrategy();

	public LineLocusIntersectionGlue(ILineObject line, LocusObject locus, int index) {
		super("point-glue:line-locus-intersection");
		addParent(line);
		addParent(locus);
		this.line = line;
		this.locus = locus;
		this.index = index;
	}

	public LineLocusIntersectionGlue(StorageReader reader) throws StorageException {
		super(reader, "point-glue:line-locus-intersection");
		line = (ILineObject) reader.getChild("line").getObject();
		locus = (LocusObject) reader.getChild("locus").getObject();
		// An older "root-number" child wins over "index" when present.
		if (reader.getChild("root-number").hasValue()) {
			index = reader.getChild("root-number").getInt(index);
		}
		else {
			index = reader.getChild("index").getInt(index);
		}
		// A missing strategy child keeps the default TrivialStrategy.
		choiceStrategy = (ParentStrategy) reader.getChild("choice-strategy").getObjectOr(choiceStrategy);
		addParent(line);
		addParent(locus);
	}

	public void attach(GlueHost owner) {
		super.attach(owner);
		// Attaches the strategy to this glue, then makes the line and locus trackers smart
		// dependencies of the owner's tracker; detach removes the same two.
		choiceStrategy.attach(this);
		DependencyTracker dependencyTracker = owner.getDependencyTracker();
		DependencyTracker lineTracker = line.getDependencyTracker();
		DependencyTracker locusTracker = locus.getDependencyTracker();
		dependencyTracker.addDependency(DependencyType.SMART, lineTracker);
		dependencyTracker.addDependency(DependencyType.SMART, locusTracker);
	}

	public void detach() {
		DependencyTracker dependencyTracker = ((GlueHost) getOwner()).getDependencyTracker();
		DependencyTracker lineTracker = line.getDependencyTracker();
		DependencyTracker locusTracker = locus.getDependencyTracker();
		dependencyTracker.removeDependency(DependencyType.SMART, lineTracker);
		dependencyTracker.removeDependency(DependencyType.SMART, locusTracker);
		super.detach();
	}

	public ILineObject getLine() {
		return line;
	}

	public LocusObject getLocus() {
		return locus;
	}

	/**
	 * Goes through setParent, so the dependency swap and owner notification happen too.
	 */
	public void setLine(ILineObject line) {
		setParent(0, line);
	}

	public void setLocus(LocusObject locus) {
		setParent(1, locus);
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Invalidating the owner makes the next validate pick the root at the new index.
	 */
	public void setIndex(int index) {
		this.index = index;
		invalidateOwner();
	}

	@Override
	public Class getParentType(int index) {
		if (index == 0) {
			return ILineObject.class;
		}
		if (index == 1) {
			return LocusObject.class;
		}
		throw new IllegalArgumentException("Only indexes 0 (line), 1 (locus) allowed, but " + index + " given");
	}

	@Override
	public void validate() {
		GlueHost owner = (GlueHost) getOwner();
		Vector2D[] p = roots(locus, line);
		// No crossings mark the owner invalid.
		if (p == null || p.length <= 0) {
			owner.markInvalid();
			return;
		}
		int g = choiceStrategy.chooseParent(p, index);
		// A choice outside the roots array returns without calling setVector or markInvalid, so
		// the owner keeps whatever it held.
		if (g < 0 || p.length <= g) {
			return;
		}
		owner.setVector(p[g]);
	}

	public static Vector2D[] roots(LocusObject locus, ILineObject line) {
		RasterResult curve = locus.getCurve();
		LineVariant lv = line.getLineVariant();
		Vector2D[] roots = NO_ROOTS;
		// A segment is searched between its points at parameters 0 and 1.
		if (lv == LineVariant.SEGMENT) {
			roots = curve.roots(line.getOrigin(), line.toCoordinate(1));
		}
		else {
			// Other variants are first clipped to the curve's bounding frame, giving a parameter
			// interval on the line; null means the line misses the frame.
			Interval interval = GeometryHelper.clipLineToFrame(curve.getBounds(), line.getOrigin(), line.tangent());
			if (interval == null) {
				return roots;
			}
			// Then the interval is narrowed to the variant's own parameter range. With a range of
			// [0, +inf) and a frame interval of [-2, 5], the search runs from toCoordinate(0) to
			// toCoordinate(5).
			interval = interval.intersect(lv.getRangeLower(), lv.getRangeUpper());
			if (interval == null) {
				return roots;
			}
			roots = curve.roots(line.toCoordinate(interval.getLower()), line.toCoordinate(interval.getUpper()));
		}
		return roots;
	}

	/**
	 * Counts crossings with the same search validate uses; note that the argument order differs
	 * from roots.
	 */
	public static int rootsCount(ILineObject line, LocusObject locus) {
		return roots(locus, line).length;
	}

	/**
	 * Index, within the roots array, of the crossing closest to nearestTo, as found by
	 * GlueFactory.nearestIndex.
	 */
	public static int nearestRootIndex(ILineObject line, LocusObject locus, Vector2D nearestTo) {
		return GlueFactory.nearestIndex(roots(locus, line), nearestTo);
	}

	@Override
	public boolean isParentsValid() {
		return line.isValid() && locus.isValid();
	}

	@Override
	public boolean isDepends(ICanvasObject object) {
		return object == line || object == locus || line.doesDependOn(object) || locus.doesDependOn(object);
	}

	@Override
	public Vector2D transferMovement(int index, Vector2D delta) {
		return delta;
	}

	/**
	 * Moving the glue passes the delta through unchanged, like transferMovement.
	 */
	public Vector2D move(Vector2D delta) {
		return delta;
	}

	/**
	 * Returns false when replaceParent reports no replacement. Otherwise it rereads both fields,
	 * notifies the owner and swaps the smart dependency from the old parent's tracker to the new
	 * one. A wrong-typed substitute fails a cast and surfaces as SubstituteException.
	 */
	public boolean substitute(ICanvasObject old, ICanvasObject substitute) throws SubstituteException {
		if (!replaceParent(old, substitute)) {
			return false;
		}
		try {
			line = (ILineObject) getMutableParents().get(0);
			locus = (LocusObject) getMutableParents().get(1);
			((GlueHost) getOwner()).parentReplaced(old, substitute);
			DependencyTracker dependencyTracker = ((GlueHost) getOwner()).getDependencyTracker();
			DependencyTracker newTracker = substitute.getDependencyTracker();
			DependencyTracker oldTracker = old.getDependencyTracker();
			dependencyTracker.removeDependency(DependencyType.SMART, oldTracker);
			dependencyTracker.addDependency(DependencyType.SMART, newTracker);
		}
		catch (ClassCastException e) {
			throw new SubstituteException((ICanvasObject) this, old, substitute, e);
		}
		return true;
	}

	/**
	 * Replaces the parent in the given slot, 0 for the line or 1 for the locus, then rereads the
	 * fields, swaps the tracker dependency and notifies the owner.
	 */
	public void setParent(int index, ICanvasObject newParent) throws SubstituteException {
		ICanvasObject oldParent = getMutableParents().get(index);
		replaceParentAt(index, newParent);
		line = (ILineObject) getMutableParents().get(0);
		locus = (LocusObject) getMutableParents().get(1);
		DependencyTracker dependencyTracker = ((GlueHost) getOwner()).getDependencyTracker();
		DependencyTracker oldTracker = oldParent.getDependencyTracker();
		DependencyTracker newTracker = newParent.getDependencyTracker();
		dependencyTracker.removeDependency(DependencyType.SMART, oldTracker);
		dependencyTracker.addDependency(DependencyType.SMART, newTracker);
		((GlueHost) getOwner()).parentReplaced(oldParent, newParent);
	}

	public ParentStrategy getChoiceStrategy() {
		return choiceStrategy;
	}

	/**
	 * The new strategy is attached before the owner is invalidated, so the recomputation already
	 * uses it.
	 */
	public void setChoiceStrategy(ParentStrategy choiceStrategy) {
		this.choiceStrategy = choiceStrategy;
		this.choiceStrategy.attach(this);
		invalidateOwner();
	}

	/**
	 * Writes "index" only; the older "root-number" key is only ever read.
	 */
	public void save(StorageWriter writer) throws StorageException {
		super.save(writer);
		writer.createChild("line").put(line);
		writer.createChild("locus").put(locus);
		writer.createChild("index").putInt(index);
		writer.createChild("choice-strategy").put(choiceStrategy);
	}

}
