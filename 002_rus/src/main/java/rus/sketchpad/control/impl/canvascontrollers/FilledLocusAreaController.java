/*
 * Puts one check, hasArea, in front of the area hit tests inherited from AreaObjectController and
 * of an AreaRenderer's wrapper painting. Each of the four public methods falls back when the
 * object's area() is null: false, INFINITY_DISTANCE, no painting, and RenderUtils.EMPTY_RECT.
 */
package rus.sketchpad.control.impl.canvascontrollers;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import locus.FilledLocusArea;
import locus.FilledLocusAreaFactory;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.ProximityKey;
import rus.sketchpad.model.Vector2D;
import rus.sketchpad.view.CanvasView;
import rus.sketchpad.view.InteractiveCanvasView;
import rus.sketchpad.view.ObjectViewState;
import rus.sketchpad.view.WrapperRenderer;
import rus.sketchpad.view.renderers.AreaRenderer;
import rus.sketchpad.view.renderers.RenderUtils;

/**
 * Hit testing and painting of a filled locus area. The area has no shape until its glue has built
 * one; until then it is neither hit nor painted.
 */
public class FilledLocusAreaController extends AreaObjectController implements WrapperRenderer {
	private final AreaRenderer renderer = new AreaRenderer();

	public FilledLocusAreaController(FilledLocusAreaFactory factory, FilledLocusArea object) {
		super(factory, object);
	}

	@Override
	public boolean intersectsLogicalRect(ISheet sheet, InteractiveCanvasView canvas, Rectangle2D filterRect) {
		// The short-circuit keeps the inherited rectangle test from ever running on a null area.
		return hasArea() && super.intersectsLogicalRect(sheet, canvas, filterRect);
	}

	@Override
	public ProximityKey measureDistance(ISheet sheet, InteractiveCanvasView canvas, Vector2D p) {
		// With no area, the infinite key stands in for a measured distance.
		return hasArea() ? super.measureDistance(sheet, canvas, p) : INFINITY_DISTANCE;
	}

	public void paintWrapper(ISheet sheet, ICanvasObject obj, Graphics2D g, ObjectViewState state, CanvasView current) {
		if (hasArea()) {
			renderer.paintWrapper(sheet, obj, g, state, current);
		}
	}

	public Rectangle2D wrapperBounds(ICanvasObject obj, ISheet sketch, CanvasView view) {
		// The empty rectangle gives a bounds result without asking the renderer about a missing
		// shape.
		return hasArea() ? renderer.wrapperBounds(obj, sketch, view) : RenderUtils.EMPTY_RECT;
	}

	/**
	 * Reads area() again on every call, so a shape built later is used on the next call. The cast
	 * holds because the constructor only takes a FilledLocusArea.
	 */
	private boolean hasArea() {
		return ((FilledLocusArea) object).area() != null;
	}
}
