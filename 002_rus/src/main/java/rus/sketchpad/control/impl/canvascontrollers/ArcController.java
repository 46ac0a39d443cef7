/*
 * Hit-tests arc and circle objects on the canvas: it decides whether an arc crosses a logical
 * rectangle and how far a logical point lies from it. A full circle that is not smart uses a
 * closest-point test after scaling by the radius. A partial arc becomes an angle range; the
 * rectangle's crossings with the whole circle cut the circle into segments that alternate between
 * inside and outside the rectangle, and the arc hits when its range overlaps an inside segment.
 * Distances carry proximity class 2.
 */
package rus.sketchpad.control.impl.canvascontrollers;

import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import circle.ArcObject;
import circle.CircleComponent;
import circle.CircleObject;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.GeometryHelper;
import rus.sketchpad.helpers.Interval;
import rus.sketchpad.model.IArcObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ISmartable;
import rus.sketchpad.model.ProximityKey;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.InteractiveCanvasView;

public class ArcController extends BaseCanvasController {
	/**
	 * Shared result for a circle that meets no rectangle edge, so no array is allocated in that
	 * case.
	 */
	private static final double[] EMPTY_ARRAY = new double[0];
	public static final int PROXIMITY_CLASS = 2;
	public static final ProximityKey INFINITY_DISTANCE = new ProximityKey(
			Double.MAX_VALUE, PROXIMITY_CLASS);

	public ArcController(CircleComponent factory,
			ICanvasObject object) {
		super(factory, object);
	}

	@Override
	public boolean intersectsLogicalRect(ISheet sheet,
			InteractiveCanvasView base, Rectangle2D lRect) {
		IArcObject arc = (IArcObject) object;

		Vector2D center = arc.getCenter();
		double radius = arc.getRadius();

		double start, end;
		if (arc instanceof CircleObject) {
			CircleObject circle = (CircleObject) arc;
			if (!circle.isSmart()) {
				return circleIntersectsRect(center, radius, lRect);
			}

			// The smart range is treated as a fraction of a full turn and scaled to radians; a
			// lower bound of 0.25 gives π/2.
			Interval interval = circle.getSmartRange(sheet, base);

			start = interval.getLower() * 2d * Math.PI;
			end = interval.getUpper() * 2d * Math.PI;
		} else if (arc instanceof ArcObject) {
			start = arc.getAngleStart();
			end = arc.getAngleEnd();
			// Start above end means the arc wraps past angle zero; moving start back one turn
			// restores start <= end, e.g. start 3π/2 and end π/2 give start -π/2.
			if (start > end) {
				start -= 2 * Math.PI;
			}
		} else {
			throw new UnsupportedOperationException(
					"Attempted to check if the rectangle intersects with the unknown type of arc.");
		}
		return arcIntersectsRect(center, radius, start, end, lRect);
	}

	@Override
	public ProximityKey measureDistance(ISheet sheet,
			InteractiveCanvasView base, Vector2D screen) {
		IArcObject arc = (IArcObject) object;
		Vector2D center = arc.getCenter();
		double radius = arc.getRadius();
		double startAngle = arc.getAngleStart();
		double endAngle = arc.getAngleEnd();
		if (arc instanceof ISmartable) {
			ISmartable smartArc = (ISmartable) arc;
			if (smartArc.isSmart()) {
				Interval smartRangeInterval = smartArc
						.getSmartRange(sheet, base);
				double smartStart = smartRangeInterval.getLower();
				double smartEnd = smartRangeInterval.getUpper();
				// Here the smart bounds are not scaled by 2π: each bound is mapped to a point on
				// the arc, and the angle of that point around the center is used.
				startAngle = arc.toCoordinate(smartStart).diff(center).phi();
				endAngle = arc.toCoordinate(smartEnd).diff(center).phi();
			}
		}
		Vector2D nearest = GeometryHelper.nearestPointOnArc(center, radius,
				startAngle, endAngle, screen);
		// The distance is in logical units; getDistance in the base class converts it to screen
		// units.
		return new ProximityKey(screen.distance(nearest), PROXIMITY_CLASS);
	}

	public int getProximityClass() {
		return PROXIMITY_CLASS;
	}

	/**
	 * Returns the sorted angles where the circle crosses the rectangle's edges, plus one extra
	 * entry equal to the smallest angle plus 2π. Consecutive pairs then cover the whole turn;
	 * crossings at 0.5 and 2.0 give [0.5, 2.0, 0.5 + 2π].
	 */
	protected double[] getRectIntersectionAngles(Vector2D center, double radius,
			Rectangle2D rect) {
		List auxAngles = GeometryHelper.circleRectIntersections(center, radius,
				rect);

		if (auxAngles.isEmpty()) {
			return EMPTY_ARRAY;
		} else {
			double[] angles = new double[auxAngles.size() + 1];
			int i = 0;
			for (Iterator iter = auxAngles.iterator(); iter.hasNext();) {
				Vector2D point = (Vector2D) iter.next();
				Vector2D diff = point.diff(center);
				double phi = diff.phi();
				angles[i++] = phi;
			}
			// The last slot is still zero at this point and is left out of the sort.
			Arrays.sort(angles, 0, angles.length - 1);
			angles[i] = angles[0] + 2 * Math.PI;
			return angles;
		}
	}

	/**
	 * Coordinates are divided by the radius so the circle becomes the unit circle at the origin.
	 * If all four corners lie strictly inside it, the rectangle sits inside the disc and never
	 * touches the outline. Otherwise the rectangle point closest to the origin decides. Example:
	 * center (0,0), radius 2, x in [1,3], y in [-1,1] gives nearest point (0.5, 0) and a squared
	 * length of 0.25, so the result is true.
	 */
	private boolean circleIntersectsRect(Vector2D circle, double radius,
			Rectangle2D rect) {
		double x1 = (rect.getMinX() - circle.x) / radius;
		double x2 = (rect.getMaxX() - circle.x) / radius;
		double y1 = (rect.getMinY() - circle.y) / radius;
		double y2 = (rect.getMaxY() - circle.y) / radius;

		if (x1 * x1 + y1 * y1 < 1 && x2 * x2 + y2 * y2 < 1
				&& x1 * x1 + y2 * y2 < 1 && x2 * x2 + y1 * y1 < 1) {
			return false;
		}

		double xc = (x1 > 0 ? x1 : (x2 < 0 ? x2 : 0));
		double yc = (y1 > 0 ? y1 : (y2 < 0 ? y2 : 0));

		return xc * xc + yc * yc <= 1;
	}

	private boolean containsCirclePoint(Vector2D center, double radius,
			double angle, Rectangle2D rect) {
		double x = center.x + radius * Math.cos(angle);
		double y = center.y + radius * Math.sin(angle);
		return rect.contains(x, y);
	}

	// Shifts the arc by whole turns so that it starts near lower, then tests both the shifted arc and the next turn for overlap
	private boolean isAngleInRange(double start, double end, double lower,
			double upper) {
		int shift = (int) Math.floor((lower - start) / (2d * Math.PI));
		start += shift * 2 * Math.PI;
		end += shift * 2 * Math.PI;
		// With lower < upper and start <= end, the product is zero or negative exactly when upper
		// >= start and lower <= end, that is, when the ranges overlap or touch.
		if ((upper - start) * (lower - end) <= 0) {
			return true;
		}
		return ((upper - (start + 2 * Math.PI)) * (lower - (end + 2 * Math.PI)) <= 0);
	}

	private boolean arcIntersectsRect(Vector2D center, double radius,
			double start, double end, Rectangle2D rect) {
		// Whole turns are added to end so the range ascends before it is compared with the
		// segments.
		while (start > end) {
			end += 2 * Math.PI;
		}

		double[] angles = getRectIntersectionAngles(center, radius, rect);
		if (0 == angles.length) {
			// With no crossings the circle lies wholly inside or wholly outside the rectangle, so
			// one segment spanning the full turn is tested.
			angles = new double[] { 0, 2d * Math.PI };
		}

		// The midpoint of the first segment tells whether that segment is inside; each crossing
		// flips the state, so the later segments alternate.
		boolean initiallyInside = containsCirclePoint(center, radius,
				(angles[0] + angles[1]) / 2d, rect);
		boolean insideSegment = initiallyInside;

		for (int i = 0; i < angles.length - 1; ++i) {
			if (isAngleInRange(start, end, angles[i], angles[i + 1])) {
				if (insideSegment) {
					return true;
				}
			}
			insideSegment = !insideSegment;
		}
		return false;
	}
}
