/*
 * Measures and paints the HTML root view of an editor pane as one block inside formula text.
 * getMetrics converts the root view's preferred spans from pixels to scaled points and adds one
 * glyph width. draw shifts the painting right by half a glyph, which spreads that extra width
 * around the content. The navigation methods throw, so the cursor can never be placed inside this
 * block.
 */
package app.reference;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.text.View;

import rus.sketchpad.gui.components.ScaleUtils;
import rus.sketchpad.gui.text.RenderingContext;
import rus.sketchpad.gui.text.editor.CaretModel;
import app.text.block.BlockContainer;
import app.text.block.Metrics;
import app.text.block.Offset;
import app.text.block.UnderlineView;

final class EditorPaneLayout extends UnderlineView {

	private final Metrics emptyMetrics = new Metrics(0, 0, 0, 0);
	final FormulaView host;
	final EditorPaneWrapper pane;

	EditorPaneLayout(EditorPaneWrapper pane, BlockContainer parent, RenderingContext rc, FormulaView host) {
		super(parent, rc);
		this.pane = pane;
		this.host = host;
	}

	public Metrics getMetrics() {
		// Until a root view is found, the block takes no space: width, ascent, descent and
		// baseline are all zero.
		if (null == pane.rootView) return emptyMetrics;
		double width = pane.rootView.getPreferredSpan(View.X_AXIS);
		double rvHeight = pane.rootView.getPreferredSpan(View.Y_AXIS);
		// The Y alignment splits the height. For example, a 20 pixel view with alignment 0.8 gives
		// an ascent of 16 and a descent of 4.
		double ascent = rvHeight * pane.rootView.getAlignment(View.Y_AXIS);
		double descent = rvHeight - ascent;
		long exactPointWidth = ScaleUtils.pixelToScaledPoints(null);

		// glyphWidth is already in scaled points, so it is added after scaling rather than
		// multiplied.
		long prefWidth = (long) (width * exactPointWidth) + pane.glyphWidth;
		long prefAscent = (long) (ascent * exactPointWidth);
		long prefDescent = (long) (descent * exactPointWidth);
		// The baseline comes from the host font's mid line, not from the root view.
		long baseline = ScaleUtils.midLine(pane.host.font);

		return new Metrics(prefWidth, prefAscent, prefDescent, baseline);
	}

	@Override
	public void draw(Graphics2D g2, Rectangle r) {
	
		// half of the glyph width, in pixels
		int horSpace = (int) (pane.glyphWidth / ScaleUtils.pixelToScaledPoints(g2) / 2L);
		Rectangle insets = new Rectangle(r.x + horSpace,r.y, r.width - horSpace, r.height);
		
		if (null != pane.rootView) pane.rootView.paint(g2, insets);
		
		// The underline is drawn by the superclass after the content, so it paints on top of it.
		super.draw(g2, r);
	}

	@Override
	public CaretModel getCursorAt(Offset atx) {
		throw new UnsupportedOperationException("Editor pane wrappers do not support navigation.");
	}

	@Override
	public CaretModel getCursorAtStart() {
		throw new UnsupportedOperationException("Editor pane wrappers do not support navigation.");
	}

	@Override
	public Offset getPointAt(int caretPosition) {
		throw new UnsupportedOperationException("Editor pane wrappers do not support navigation.");
	}

}
