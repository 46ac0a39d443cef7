/*
 * Gives strokes a simple hit test for selection, in proximity class 1. A point counts as a hit
 * only if it lies inside the stroke area that StrokeDecorationRenderer computes, and rectangle
 * selection uses the same area.
 */
package rus.sketchpad.control.impl.canvascontrollers;

import java.awt.Point;
import java.awt.Rectangle;

import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ProximityKey;
import rus.sketchpad.model.impl.decorative.stroke.StrokeFactory;
import rus.sketchpad.model.impl.decorative.stroke.StrokeObject;
import rus.sketchpad.view.InteractiveCanvasView;
import rus.sketchpad.view.renderers.StrokeDecorationRenderer;

/**
 * Resolves the proximity to strokes.
 */
public class StrokeProximityController extends BaseCanvasController {

    /**
     * Both keys carry class 1, matching getProximityClass.
     */
    private static final ProximityKey ZERO_DISTANCE = new ProximityKey(0.0, 1);
    /**
     * Returned for any point outside the stroke area, so misses rank after every hit.
     */
    private static final ProximityKey INFINITY_DISTANCE = new ProximityKey(Double.MAX_VALUE, 1);

    public StrokeProximityController(StrokeFactory factory, StrokeObject o) {
        super(factory, o);
    }

    @Override
    public boolean intersects2(ISheet sheet, InteractiveCanvasView view, Rectangle rect) {
        // The stroke area is recomputed from the object on each call, so it always reflects the
        // stroke's current shape.
        return StrokeDecorationRenderer.getStrokeArea((StrokeObject) object).intersects(rect);
    }


    @Override
    public ProximityKey getDistance(ISheet sheet, InteractiveCanvasView view, Point p) {
        // The distance is binary: zero inside the stroke area, Double.MAX_VALUE outside it.
        return StrokeDecorationRenderer.getStrokeArea((StrokeObject) object).contains(p) ? ZERO_DISTANCE : INFINITY_DISTANCE;
    }

    public int getProximityClass() {
        return 1;
    }


}
