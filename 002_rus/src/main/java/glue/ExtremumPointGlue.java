package glue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rus.sketchpad.helpers.rasterizing.CurveNode;
import rus.sketchpad.helpers.rasterizing.RasterResult;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IParametricCurveObject;
import rus.sketchpad.model.SubstituteException;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import sheet.ParentStrategy;
import sheet.ParentedGlue;
import sheet.TrivialStrategy;
import locus.LocusObject;

/**
 * Point which lies on a locus curve and is one of its extrema, chosen by index.
 */
public class ExtremumPointGlue extends ParentedGlue implements OnCurveGlue {
	private LocusObject locus;
	private ParentStrategy choiceStrategy = new TrivialStrategy();
	private int index = 0;

	public ExtremumPointGlue(LocusObject locus, int index) {
		super("extremum-point-glue");
		this.locus = locus;
		addParent(locus);
		this.index = index;
	}

	public ExtremumPointGlue(StorageReader reader) throws StorageException {
		super(reader, "extremum-point-glue");
		locus = (LocusObject) reader.getChild("locus").getObject();
		index = reader.getChild("index").getInt(index);
		addParent(locus);
		choiceStrategy = (ParentStrategy) reader.getChild("choice-strategy").getObjectOr(choiceStrategy);
	}

	@Override
	public Class getParentType(int index) {
		if (index == 0) {
			return LocusObject.class;
		}
		throw new IllegalArgumentException("Only index 0 (locus) is supported, but got " + index);
	}

	@Override
	public void validate() {
		// A negative choice marks the owner invalid; otherwise the owner moves to that extremum.
		Vector2D[] p = extremum(locus.getCurve());
		int g = choiceStrategy.chooseParent(p, index);
		if (g >= 0) {
			((GlueHost) getOwner()).setVector(p[g]);
		}
		else {
			((GlueHost) getOwner()).markInvalid();
		}
	}

	@Override
	public Vector2D transferMovement(int index, Vector2D delta) {
		return delta;
	}

	/**
	 * Returns an array of Vector2D which represent point(s) of extremum of the curve.
	 */
	public static Vector2D[] extremum(RasterResult result) {
		// Collects the points of the curve's extremum nodes in getExtrema order; the result is
		// empty when there are none.
		List list = result.getExtrema();
		List points = new ArrayList(list.size());
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			CurveNode curve = (CurveNode) iterator.next();
			points.add(curve.getPoint());
		}

		return (Vector2D[]) points.toArray(new Vector2D[0]);
	}

	/**
	 * Returns the index of the local y-extremum of the locus curve nearest to the given point.
	 * @return index of nearest extremum or -1 if there are no extrema
	 */
	public static int nearestExtremumIndex(LocusObject locus, Vector2D point) {
		// Scans the nodes in order, keeping the two previous points. prev2 is the middle of each
		// triple and counts when its y is strictly above or below both neighbours. A node as high
		// as prev2 is passed over, so a flat run stands as its first node; the extremum node that
		// the rasterizer adds can repeat the sample at a vertex. Ties in distance keep the earlier
		// extremum. Fewer than three nodes gives -1.
		RasterResult result = locus.getCurve();
		List list = new ArrayList();
		Vector2D prev = null;
		Vector2D prev2 = null;
		Vector2D curr = null;
		double d = Double.MAX_VALUE;
		int j = -1;
		for (CurveNode node = result.getFirstNode(); node != null; node = node.getNext()) {
			curr = node.getPoint();
			if (curr != null && prev2 != null && curr.y == prev2.y) {
				continue;
			}
			if (prev != null && prev2 != null && curr != null && curr != null) {
				if (prev2.y > prev.y && prev2.y > curr.y) {
					list.add(prev2);
					double d1 = prev2.distance(point);
					if (d1 < d) {
						d = d1;
						j = list.size() - 1;
					}
				}
				else if (prev2.y < prev.y && prev2.y < curr.y) {
					list.add(prev2);
					double d2 = prev2.distance(point);
					if (d2 < d) {
						d = d2;
						j = list.size() - 1;
					}
				}
			}
			// Shifts the window: prev2 becomes prev and this node becomes the next middle point.
			prev = prev2;
			prev2 = node.getPoint();
		}

		return j;
	}

	public boolean isDepends(ICanvasObject object) {
		return locus == object || locus.doesDependOn(object);
	}

	@Override
	public boolean isParentsValid() {
		return locus.isValid();
	}

	public LocusObject getLocus() {
		return locus;
	}

	public void setLocus(LocusObject locus) throws SubstituteException {
		// Goes through setParent so the cached field and the owner are updated together.
		setParent(0, locus);
	}

	public IParametricCurveObject getCurve() {
		return getLocus();
	}

	public ParentStrategy getChoiceStrategy() {
		return choiceStrategy;
	}

	public void setChoiceStrategy(ParentStrategy choiceStrategy) {
		this.choiceStrategy = choiceStrategy;
		invalidateOwner();
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
		invalidateOwner();
	}

	public void setParent(int index, ICanvasObject newParent) throws SubstituteException {
		ICanvasObject oldParent = (ICanvasObject) getMutableParents().get(index);
		replaceParentAt(index, newParent);
		locus = (LocusObject) getMutableParents().get(0);
		((GlueHost) getOwner()).parentReplaced(oldParent, newParent);
	}

	public void save(StorageWriter writer) throws StorageException {
		super.save(writer);
		writer.createChild("locus").put(locus);
		writer.createChild("index").putInt(index);
		writer.createChild("choice-strategy").put(choiceStrategy);
	}

}
