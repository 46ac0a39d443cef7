/*
 * Debug switches and translucent colours for outlining text views and their baselines.
 * drawOuterBounds forwards to drawShape with the outer-bounds colour; drawShape, drawBaseline and
 * drawViewBounds have empty bodies, so calls to them paint nothing.
 */
package app.reference;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.View;

public class BoundsPainter {

	public static final boolean debug = false;
	public static final boolean drawInnerBounds = false;
	public static final boolean drawOuterBounds = true;
	public static final boolean drawBaseline = true;
	/**
	 * Alpha 0.5 keeps a green baseline visible without hiding the glyphs under it.
	 */
	public static final Color BASELINE_COLOR = new Color(0F, 1F, 0F, 0.5F);
	/**
	 * The bounds colours use alpha 0.2 so that overlapping outlines stay see-through.
	 */
	public static final Color OUTER_BOUNDS_COLOR = new Color(1F, 0F, 0F, 0.2F);
	public static final Color INNER_BOUNDS_COLOR = new Color(0F, 0F, 1F, 0.2F);

	// Debug drawing is disabled.
	public static void drawShape(Graphics g, Shape r, Color c) {
	}

	public static void drawOuterBounds(Graphics g, Shape r) {
		drawShape(g, r, OUTER_BOUNDS_COLOR);
	}

	// Debug drawing is disabled.
	public static void drawBaseline(Graphics g, Shape r) {
	}

	// Debug drawing is disabled.
	public static void drawViewBounds(Graphics a, Rectangle r, View v) {
	}

}
