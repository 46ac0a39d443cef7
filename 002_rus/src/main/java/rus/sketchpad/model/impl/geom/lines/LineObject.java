/*
 * Models a straight line as origin plus parameter times tangent, limited to the parameter range of
 * its LineVariant. Glues set origin and tangent through setOrigin and setTangent, and each setter
 * ends with invalidate; toCoordinate, toParametric, contains, tangent() and getOrigin call
 * validate before reading those fields. toParametric, contains and the smart range all place a
 * point by projecting it onto the tangent. The smart flag, smart extent and variant are written as
 * child entries by save and read back by the load constructor.
 */
package rus.sketchpad.model.impl.geom.lines;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

import app.model.objects.CurveLabelGlue;
import geom.AbstractGeomObject;
import iterators.IteratorChain;
import rus.sketchpad.gui.BundleKey;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.GeometryHelper;
import rus.sketchpad.helpers.IVectorFunction;
import rus.sketchpad.helpers.Interval;
import rus.sketchpad.helpers.rasterizing.ParametricCurve;
import rus.sketchpad.model.FormatType;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.ILineObject;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.model.dependencies.DependencyAware;
import rus.sketchpad.model.dependencies.DependencyTracker;
import rus.sketchpad.model.dependencies.DependencyType;
import rus.sketchpad.model.impl.equippedCanvasObjects.CacheEntry;
import rus.sketchpad.model.impl.equippedCanvasObjects.ObjectAndTransform;
import rus.sketchpad.storage.StorageException;
import rus.sketchpad.storage.StorageReader;
import rus.sketchpad.storage.StorageWriter;
import rus.sketchpad.view.CanvasView;
import rus.sketchpad.view.ViewItem;
import rus.sketchpad.view.styles.LineStyle;

/**
 * This is an implementation of the line canvas object: line, segment,
 * etc.
 * 
 * 
 */
@BundleKey(key = "/rus/sketchpad/model/impl/geom/lines/LineObject.xml")
public class LineObject extends AbstractGeomObject implements ILineObject {

	/**
	 * Builds a line from explicit settings; the given extent replaces the field default of 1 for
	 * smartExtent.
	 */
	public LineObject(LineType2 type, String catchword, LineVariant variant,
			LineStyle style, ViewItem view, boolean isSmart, double extent) {
		super(type, "line", "Line", catchword, "", style, view);
		lineVariant = variant;
		smart = isSmart;
		smartExtent = extent;
	}

	/**
	 * Load constructor.
	 */
	public LineObject(LineType2 type, StorageReader reader)
			throws StorageException {
		super(type, "line", "Line", reader);
		// A missing smart entry means not smart, and a missing extent falls back to 0.5, not to
		// the field default of 1.
		smart = reader.getChild(SMART).getBooleanOr(false);
		smartExtent = reader.getChild(SMART_EXTENT).getDoubleOr(0.5D);
		// Field initializers have already run here, so an absent variant entry keeps
		// LineVariant.LINE.
		lineVariant = (LineVariant) reader.getChild(VARIANT).getObjectOr(
				lineVariant);
	}

	public void stickLabel(ILabelObject label, Vector2D location,
			double toleranceRect) {
		// Without a location the label sits at parameter 0.5; otherwise the location is projected
		// onto the line and clamped to the variant's range.
		final double param = null == location ? 0.5D : toParametric(location);

		label.setGlue(new CurveLabelGlue(this, param, toleranceRect, true));
	}

	/*
	 * Methods from IVectorFunction
	 */

	public IVectorFunction.Type getType() {
		return IVectorFunction.Type.GENERAL;
	}

	/**
	 * Evaluating the line as a vector function is the same as converting a parameter to a
	 * coordinate.
	 */
	public Vector2D eval(double argument) {
		return toCoordinate(argument);
	}

	/*
	 * Methods from ILineObject
	 */

	public Vector2D toCoordinate(double parameter) {
		validate();
		// Example: origin (1,2), tangent (3,0) and parameter 2 give (7,2).
		return origin.translate(tangent.x * parameter, tangent.y * parameter);
	}

	public double toParametric(Vector2D vector) {
		validate();
		Vector2D toOrigin = vector.diff(origin);
		double rangeUpper = getRangeUpper();
		double rangeLower = getRangeLower();

		// The dot product of the offset from origin with the tangent, divided by tangent.abs2(),
		// gives the parameter of the point's foot on the line.
		double parameter = toOrigin.dotprod(tangent) / tangent.abs2();

		// Results beyond the range are clamped to the nearest bound; with range [0,1], a
		// projection of 1.7 returns 1 and -0.3 returns 0.
		if (rangeUpper <= parameter) {
			return rangeUpper;
		} else if (rangeLower >= parameter) {
			return rangeLower;
		} else {
			return parameter;
		}
	}

	public boolean contains(Vector2D vector) {
		validate();
		Vector2D toOrigin = vector.diff(origin);

		double rangeUpper = getRangeUpper();
		double rangeLower = getRangeLower();

		final double parameter = toOrigin.dotprod(tangent) / tangent.abs2();

		// The range test alone would accept points off the line whose foot lies in range, so
		// collinearity with the tangent is also required.
		return parameter <= rangeUpper && parameter >= rangeLower
				&& GeometryHelper.isCollinear(tangent, toOrigin);
	}

	/**
	 * Zero length array, instanst const
	 */
	private static final Vector2D[] NO_ROOTS = new Vector2D[0];

	public double getRangeUpper() {
		return lineVariant.getRangeUpper();
	}

	public double getRangeLower() {
		return lineVariant.getRangeLower();
	}

	/**
	 * The parameter range is an interval, never a closed loop.
	 */
	public boolean doesParameterWrap() {
		return false;
	}

	public boolean isParameterValid(double parameter) {
		// Inclusive at both ends, matching the clamping in toParametric.
		return parameter >= getRangeLower() && parameter <= getRangeUpper();
	}

	public Vector2D tangent(double parameter) {
		// A line's tangent is the same everywhere, so the parameter is ignored.
		return tangent();
	}

	/**
	 * Tangent vector of this line
	 */
	private Vector2D tangent;

	/**
	 * Point of line
	 */
	private Vector2D origin = Vector2D.ZERO;

	public Vector2D tangent() {
		validate();
		return tangent;
	}

	public void setTangent(Vector2D tangent) {
		this.tangent = tangent;

		// A null or zero-length tangent marks the line invalid, since projection divides by it;
		// invalidate runs in either case.
		if (null == tangent || tangent.labs() == 0D) {
			markInvalid();
		}

		invalidate();
	}

	public Vector2D getOrigin() {
		validate();
		return origin;
	}

	public void setOrigin(Vector2D origin) {
		this.origin = origin;

		// A null origin marks the line invalid; invalidate runs in either case.
		if (null == origin) {
			markInvalid();
		}

		invalidate();
	}

	/**
	 * Extent of smartline
	 */
	private double smartExtent = 1D;

	public void setSmartExtent(double smartExtent) {
		this.smartExtent = smartExtent;
		invalidate();
	}

	public double getSmartExtent() {
		return smartExtent;
	}

	/*
	 * smart
	 */
	private boolean smart;

	public boolean isSmart() {
		return smart;
	}

	public void setSmart(boolean smart) {
		this.smart = smart;
		invalidate();
	}

	/**
	 * Returns the parameter interval for a smart line: the span of the parameters of valid,
	 * visible points and labels linked to this line by SMART dependencies, widened by the extent
	 * on each side and clipped to the variant's range. With no links, the full range is widened
	 * and not clipped.
	 */
	public Interval getSmartRange(final ISheet sheet, CanvasView view) {
		// Update the transform entry of this line
		getOwner().getSheet().getTransformDictionary().update(this,
				ObjectAndTransform.Type.T2);

		final Collection<DependencyTracker> dependencies = getDependencyTracker()
				.getLinked(DependencyType.SMART);
		Collection transform = Collections.emptySet();

		// Calculate extent
		final double extent = ModelHelpers.extentToLogical(getOwner()
				.getSpace(), smartExtent)
				/ tangent.abs();

		if (!dependencies.isEmpty() || !transform.isEmpty()) {
			// Starts with upper below lower so the first accepted point sets both bounds.
			double upper = -Double.MAX_VALUE;
			double lower = Double.MAX_VALUE;

			Iterator iterator = new IteratorChain(dependencies.iterator(),
					transform.iterator());
			while (iterator.hasNext()) {
				DependencyTracker dt = (DependencyTracker) iterator.next();
				final DependencyAware invoker = dt.getImpersonatedObject();

				ICanvasObject smartObject;

				// A linked tracker may stand for a canvas object directly or through a CacheEntry;
				// anything else is skipped.
				if (invoker instanceof ICanvasObject) {
					smartObject = (ICanvasObject) invoker;
				} else if (invoker instanceof CacheEntry) {
					smartObject = ((CacheEntry) invoker).getObject();
				} else {
					continue;
				}

				// Invalid objects, and objects not visible under the sheet's show-hidden setting,
				// do not stretch the range.
				if (!smartObject.isValid()
						|| !smartObject.getVisibility().isActuallyVisible(
								sheet.getSettings().isShowHidden())) {
					continue;
				}

				if (smartObject instanceof IPointObject) {
					Vector2D point = ((IPointObject) smartObject).getVector();
					final double t = toParametric(point);

					if (t > upper) {
						upper = t;
					}
					if (t < lower) {
						lower = t;
					}
				} else if (smartObject instanceof ILabelObject) {
					Vector2D point = ((ILabelObject) smartObject).getOrigin();
					final double t = toParametric(point);

					if (t > upper) {
						upper = t;
					}
					if (t < lower) {
						lower = t;
					}
				}
			}

			// Nothing qualified, so the span falls back to the whole variant range.
			if (lower > upper) {
				lower = getRangeLower();
				upper = getRangeUpper();
			}

			// Example: points at t=0.2 and t=0.8 on a [0,1] range give [0.1,0.9] with extent 0.1,
			// but with extent 0.5 the bounds clip to [0,1].
			Interval smartRange = new Interval(Math.max(lower - extent,
					getRangeLower()), Math.min(upper + extent, getRangeUpper()));
			smartRange.normalize();	
			// For a ray, the returned range always starts at parameter 0, whichever point lies
			// nearest.
			if (LineVariant.RAY == getLineVariant()) {
				smartRange.setLower(0D);
			}

			return smartRange;
		} else {
			return new Interval(getRangeLower() - extent,
					getRangeUpper() + extent);
		}
	}

	@Override
	public String toString() {
		String catchWord = getLabel();
		String uid = getUid();

		// An unlabelled line with a uid prints as its variant plus only the uid's digits; uid
		// "ln4a2" gives "[<variant> 42]".
		if (uid != null && (catchWord == null || catchWord.length() == 0)) {
			return String.format("[%s %s]", lineVariant, uid.replaceAll("\\D",
					""));
		}

		return super.toString();
	}

	public String toString(FormatType type) {

		// STRICT_PLAIN keeps the full uid; every other format uses the short toString form.
		if (type == FormatType.STRICT_PLAIN) {
			final String uid = getUid();
			if (uid != null) {
				return String.format("%1$s [%2$s]", lineVariant, uid);
			} else {
				return super.toString();
			}
		} else {
			return this.toString();
		}

	}

	/**
	 * Writes the same child keys the load constructor reads; the two must stay in step.
	 */
	public void save(StorageWriter writer) throws StorageException {
		super.save(writer);

		writer.createChild(SMART).putBoolean(smart);
		writer.createChild(SMART_EXTENT).putDouble(smartExtent);
		writer.createChild(VARIANT).put(lineVariant);
	}

	/**
	 * Line variant
	 */
	private LineVariant lineVariant = LineVariant.LINE;

	public LineVariant getLineVariant() {
		return lineVariant;
	}

	public void setLineVariant(LineVariant variant) {
		// A new variant changes the valid parameter range, hence the invalidate.
		this.lineVariant = variant;
		invalidate();
	}

	/**
	 * Empty array
	 */
	public Vector2D[] roots(ParametricCurve line) {
		return NO_ROOTS;
	}

	public Vector2D[] roots(Vector2D origin, double r) {
		return NO_ROOTS;
	}

	public Vector2D[] roots(Vector2D start, Vector2D end) {
		Vector2D origin = this.origin;
		end = end.diff(start);

		// Solves origin + t·tangent = start + s·(end − start) by Cramer's rule; div is the cross
		// product of the two directions, so near zero means parallel directions or a zero tangent.
		double div = tangent.y * end.x - tangent.x * end.y;

		if (Math.abs(div) < 1E-10) { // Segment is parallel or line has zero length
			return NO_ROOTS;
		} else { // Calculate roots
			final double t1 = ((origin.x * end.y - start.x * end.y - origin.y
					* end.x + start.y * end.x))
					/ div;
			final double s1 = ((-origin.y * tangent.x + start.y * tangent.x
					+ origin.x * tangent.y - start.x * tangent.y))
					/ div;

			// The hit counts only if t is in this line's range and s lies in [0,1]. Example:
			// origin (0,0), tangent (1,0), segment (2,-1) to (2,1): div = -2, t1 = 2, s1 = 0.5,
			// root (2,0).
			if (isParameterValid(t1) && s1 >= 0D && s1 <= 1D) {
				return new Vector2D[] { toCoordinate(t1) }; // Root is inside of segment
			} else { // Root is outside of segment
				return NO_ROOTS;
			}
		}
	}

	/**
	 * Child keys shared by save and the load constructor.
	 */
	private static final String SMART_EXTENT = "smart-extent";

	private static final String SMART = "smart";

	private static final String VARIANT = "line-variant";

}
