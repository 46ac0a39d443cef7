/*
 * Hit-tests a vector object as the segment from its origin to origin plus vector, for rectangle
 * selection and point proximity.
 */
package rus.sketchpad.control.impl.canvascontrollers;

import java.awt.geom.Rectangle2D;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.helpers.GeometryHelper;
import rus.sketchpad.helpers.Interval;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IVectorObject;
import rus.sketchpad.model.ProximityKey;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.InteractiveCanvasView;
import vector.VectorFactory;

public class VectorController extends BaseCanvasController {
	/**
	 * Multiplier on perpendicular distance, so a vector ranks farther than an equally distant
	 * object of the same class.
	 */
	public static final int CLOSURE_FACTOR = 2;
	public static final int PROXIMITY_CLASS = 2;
	public static final ProximityKey INFINITY_DISTANCE = new ProximityKey(Double.MAX_VALUE, PROXIMITY_CLASS);

	public VectorController(VectorFactory controllerFactory, ICanvasObject object) {
		super(controllerFactory, object);
	}

	@Override
	public boolean intersectsLogicalRect(ISheet sheet, InteractiveCanvasView canvas, Rectangle2D rect) {
		IVectorObject vector = (IVectorObject) object;
		// clipLineToFrame returns null when the line misses rect, and the segment covers
		// parameters 0 to 1.
		Interval bounds = GeometryHelper.clipLineToFrame(rect, vector.getOrigin(), vector.getVector());
		if (bounds == null) return false;
		// если промежуток, по которому заданны точки вектора покрываются диапазоном от 0 до 1, следовательно вектор пересекается с прямоугоьником
		Interval visiblePart = bounds.intersect(0, 1);
		return visiblePart != null;
	}

	@Override
	public ProximityKey measureDistance(ISheet sheet, InteractiveCanvasView canvas, Vector2D point) {
		IVectorObject vector = (IVectorObject) object;
		Vector2D p = vector.getOrigin();
		Vector2D v = vector.getVector();
		// A near-zero vector degenerates to a point and gets plain distance without the factor.
		if (v.abs2() <= 1e-10) return new ProximityKey(p.distance(point), PROXIMITY_CLASS);
		// Projection parameter: origin (0,0), vector (4,0) and point (1,3) give 4/16 = 0.25, foot
		// (1,0), distance 3 and key 6; points that project on or past either end get infinity.
		double dtq = point.diff(p).dotprod(v) / v.abs2();
		if (1 <= dtq) return INFINITY_DISTANCE;
		if (0 >= dtq) return INFINITY_DISTANCE;
		double r = p.translate(v.x * dtq, v.y * dtq).distance(point);
		return new ProximityKey(r * CLOSURE_FACTOR, PROXIMITY_CLASS);
	}

	public int getProximityClass() {
		return PROXIMITY_CLASS;
	}
}
