/*
 * Hit-tests the attached object through its area shape. A rectangle hits when it overlaps the
 * area. A point is at distance zero inside the area and Double.MAX_VALUE outside it, both in
 * proximity class 3.
 */
package rus.sketchpad.control.impl.canvascontrollers;

import java.awt.geom.Rectangle2D;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.Distance;
import rus.sketchpad.model.IAreaObject;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ICanvasObjectFactory;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.SketchCanvas;

public class AreaObjectController extends BaseObjectController{
	public static final int PROXIMITY_CLASS = 3;
	public static final Distance INFINITY_DISTANCE = new Distance(Double.MAX_VALUE, PROXIMITY_CLASS);
	public static final Distance ZERO_DISTANCE = new Distance(0.0, PROXIMITY_CLASS);

	public AreaObjectController(ICanvasObjectFactory factory, ICanvasObject object){
		super(factory, object);
	}

	@Override
	public boolean intersects2(ISheet sheet, SketchCanvas sketchCanvas, Rectangle2D rect){
		// The cast throws ClassCastException if the attached object is not an IAreaObject.
		return ((IAreaObject) object).area().intersects(rect);
	}

	@Override
	public Distance proximityTo(ISheet sheet, SketchCanvas sketchCanvas, Vector2D p){
		// There is no graded distance: a point just past the edge gets the same INFINITY_DISTANCE
		// as one far away.
		return ((IAreaObject) object).area().contains(p.x, p.y) ? ZERO_DISTANCE : INFINITY_DISTANCE;
	}

	public int getProximityClass(){
		return PROXIMITY_CLASS;
	}

}
