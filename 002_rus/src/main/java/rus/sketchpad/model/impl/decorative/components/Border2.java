/*
 * Contract for a resize border around a sized component: it is laid out at a location, painted,
 * hit-tested and asked which handle lies under a point.
 */
package rus.sketchpad.model.impl.decorative.components;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public interface Border2 {

	/**
	 * The codes are bit flags, so corners combine two sides, for example NORTH | WEST = 6.
	 */
	int NONE = 0;
	int MOVE = 1;
	int NORTH = 2;
	int WEST = 4;
	int SOUTH = 8;
	int EAST = 16;

	void invalidate();

	void layout(Sized component, Point2D location);

	void paint(Graphics2D g2, Color lineColor);

	boolean intersects(Rectangle2D r);

	boolean contains(Point2D p);

	boolean containsInner(Point2D p);

	boolean containsInBorder(Point2D p);

	int getHandleAt(Point2D p);

	Shape getFullBorder();

	Rectangle2D getInnerRectangle();

}
