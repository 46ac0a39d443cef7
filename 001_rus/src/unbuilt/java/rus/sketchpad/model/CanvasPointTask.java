/*
 * Wraps a canvas and a point as a Runnable whose run passes that point to the canvas's
 * handlePoint.
 */
package rus.sketchpad.model;

import java.awt.geom.Point2D;

import rus.sketchpad.view.SketchCanvas;

final class CanvasPointTask implements Runnable
{
	final SketchCanvas canvas;
	final Point2D point;

	CanvasPointTask(SketchCanvas canvas, Point2D point)
	{
		this.canvas = canvas;
		this.point = point;
	}

	@Override
	public void run()
	{
		canvas.handlePoint(point);
	}
}
