package rus.sketchpad.control.impl.canvascontrollers;

import java.awt.geom.Point2D;

/**
 * A screen point where a curve's definition interval ends, and whether the interval is open there.
 */
final class CrossPoint {
	final Point2D position;
	final boolean open;

	CrossPoint(Point2D position, boolean open) {
		this.position = position;
		this.open = open;
	}
}
