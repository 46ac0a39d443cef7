/*
 * Wraps one drag point as a Runnable, so running it later passes that point to the canvas's
 * handleDrag.
 */
package rus.sketchpad.model;

import java.awt.geom.Point2D;

import rus.sketchpad.view.InteractiveCanvasView;

final class CanvasPointTask implements Runnable {
  final InteractiveCanvasView canvas;
  final Point2D point;

  CanvasPointTask(InteractiveCanvasView canvas, Point2D point) {
    this.canvas = canvas;
    this.point = point;
  }

  public void run() {
    canvas.handleDrag(point);
  }
}
