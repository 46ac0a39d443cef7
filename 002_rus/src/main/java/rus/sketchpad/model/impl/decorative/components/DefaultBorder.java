/*
 * Draws a 6-pixel frame around a component, with eight 6x6 handles at the corners and side
 * midpoints. invalidate marks it dirty, and layout recomputes the inner and outer rectangles, the
 * ring area and the handle positions only while dirty. paint checks the clip first, then it and
 * every query call checkSynced, which throws IllegalStateException until layout has run since the
 * last invalidate. getHandleAt turns a point into Border2 flag codes. The shapes are mutated in
 * place, so a rectangle returned by getInnerRectangle changes on the next layout.
 */
package rus.sketchpad.model.impl.decorative.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import rus.sketchpad.helpers.GeometryHelper;
import rus.sketchpad.view.renderers.RenderUtils;

public class DefaultBorder implements Border2 {

	/**
	 * A translucent grey, alpha 100 of 255, fills the ring.
	 */
	private static final Color BORDER_COLOR = new Color(200, 200, 200, 100);

	/**
	 * The border starts dirty, so any query before the first layout throws.
	 */
	private boolean dirty = true;
	private final Rectangle2D innerRectangle = new Rectangle2D.Double(0, 0, 0,
			0);
	private final Rectangle2D outerRectangle = new Rectangle2D.Double(0, 0, 0,
			0);

	/**
	 * This stays null until the first layout.
	 */
	private Area fullBorder = null;

	private final Rectangle2D topLeftHandle = new Rectangle2D.Double(0, 0, 6, 6);
	private final Rectangle2D topRightHandle = new Rectangle2D.Double(0, 0, 6,
			6);
	private final Rectangle2D bottomLeftHandle = new Rectangle2D.Double(0, 0,
			6, 6);
	private final Rectangle2D bottomRightHandle = new Rectangle2D.Double(0, 0,
			6, 6);

	private final Rectangle2D topHandle = new Rectangle2D.Double(0, 0, 6, 6);
	private final Rectangle2D rightHandle = new Rectangle2D.Double(0, 0, 6, 6);
	private final Rectangle2D bottomHandle = new Rectangle2D.Double(0, 0, 6, 6);
	private final Rectangle2D leftHandle = new Rectangle2D.Double(0, 0, 6, 6);

	public DefaultBorder() {
	}

	public void invalidate() {
		dirty = true;
	}

	public void layout(Sized component, Point2D location) {

		// A clean border ignores new sizes or locations; callers must invalidate first.
		if (!dirty)
			return;

		final Dimension size = component.getSize();

		final double locationX = location.getX();
		final double locationY = location.getY();

		innerRectangle.setFrame(locationX, locationY, size.width, size.height);
		// Example: location (10,20) and size 100x50 give inner (10,20,100,50) and outer
		// (4,14,112,62).
		outerRectangle.setFrame(locationX - 6, locationY - 6, size.width + 12,
				size.height + 12);

		final Area full = new Area(outerRectangle);
		full.subtract(new Area(innerRectangle));

		fullBorder = full;

		// Corner handles fill the 6-pixel margin. Side handles are centred by subtracting 3, half
		// their size. Continuing the example, topHandle lands at (57,14) and bottomRightHandle at
		// (110,70).
		GeometryHelper.setLocation(topLeftHandle, outerRectangle.getMinX(), outerRectangle
				.getMinY());

		GeometryHelper.setLocation(topRightHandle, innerRectangle.getMaxX(),
				outerRectangle.getMinY());

		GeometryHelper.setLocation(bottomRightHandle, innerRectangle.getMaxX(),
				innerRectangle.getMaxY());

		GeometryHelper.setLocation(bottomLeftHandle, outerRectangle.getMinX(),
				innerRectangle.getMaxY());

		GeometryHelper.setLocation(topHandle, innerRectangle.getCenterX() - 3,
				outerRectangle.getMinY());

		GeometryHelper.setLocation(rightHandle, innerRectangle.getMaxX(), innerRectangle
				.getCenterY() - 3);

		GeometryHelper.setLocation(bottomHandle, innerRectangle.getCenterX() - 3,
				innerRectangle.getMaxY());

		GeometryHelper.setLocation(leftHandle, outerRectangle.getMinX(), innerRectangle
				.getCenterY() - 3);

		// The flag is cleared only after every shape is updated.
		dirty = false;

	}

	public void paint(Graphics2D g, Color lineColor) {

		Shape clip = g.getClip();
		// This early return comes before checkSynced, so an off-screen border that is still dirty
		// returns quietly instead of throwing.
		if (clip != null && !clip.intersects(outerRectangle))
			return;

		checkSynced();

		// border background
		g.setPaint(BORDER_COLOR);
		// The ring is filled first so that the outline and handles are drawn over it.
		g.fill(getFullBorder());

		g.setColor(lineColor);
		g.setStroke(RenderUtils.STROKE_NORMAL);
		g.draw(outerRectangle);

		g.fill(topHandle);
		g.fill(topRightHandle);

		g.fill(rightHandle);
		g.fill(bottomRightHandle);

		g.fill(bottomHandle);
		g.fill(bottomLeftHandle);

		g.fill(leftHandle);
		g.fill(topLeftHandle);

	}

	public boolean intersects(Rectangle2D r) {
		checkSynced();
		return outerRectangle.intersects(r);
	}

	public boolean contains(Point2D p) {
		checkSynced();
		return outerRectangle.contains(p);
	}

	public boolean containsInner(Point2D p) {
		checkSynced();
		return innerRectangle.contains(p);
	}

	public boolean containsInBorder(Point2D p) {
		checkSynced();
		return fullBorder.contains(p);
	}

	public int getHandleAt(Point2D p) {
		checkSynced();

		// Handles are tested before the ring because they lie inside it; otherwise a handle would
		// report MOVE.
		if (topHandle.contains(p))
			return NORTH;

		if (topLeftHandle.contains(p))
			return NORTH | WEST;

		if (leftHandle.contains(p)) {
			return WEST;
		}

		if (bottomLeftHandle.contains(p)) {
			return SOUTH | WEST;
		}

		if (bottomHandle.contains(p)) {
			return SOUTH;
		}

		if (bottomRightHandle.contains(p)) {
			return SOUTH | EAST;
		}

		if (rightHandle.contains(p)) {
			return EAST;
		}

		if (topRightHandle.contains(p)) {
			return NORTH | EAST;
		}

		if (containsInBorder(p)) {
			return MOVE;
		}

		// Reached for points inside the inner rectangle or outside the outer one.
		return NONE;
	}

	public Shape getFullBorder() {
		checkSynced();
		return fullBorder;
	}

	public Rectangle2D getInnerRectangle() {
		checkSynced();
		return innerRectangle;
	}

	private void checkSynced() {
		if (dirty) {
			throw new IllegalStateException("Border should be sync'ed first");
		}
	}

	/**
	 * @return true if the border has been laid out since the last invalidation
	 */
	public boolean isValid() {
		return !dirty;
	}
}
