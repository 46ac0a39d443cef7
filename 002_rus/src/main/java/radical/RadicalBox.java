/*
 * Surrounds radical content with pads and draws it. Both getMetrics and draw first refresh the
 * pads through updateMetrics, then measure the unpadded content through the parent stack. The
 * padded metrics add both horizontal pads to the width, the top pad to the height and the bottom
 * pad to the depth. Drawing fills the whole rectangle with the background colour, draws the
 * content shifted by the pads, and then lets the subclass draw the sign over it.
 */
package radical;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import app.text.block.Metrics;
import app.text.block.Offset;
import rus.sketchpad.gui.components.ScaleUtils;
import rus.sketchpad.gui.text.RenderingContext;
import rus.sketchpad.gui.text.editor.CaretModel;
import rus.sketchpad.gui.text.flavours.text.structure.HorizontalStack;
import rus.sketchpad.gui.text.format.ColourFormat;

/**
 * Content is laid out with pads around it for a radical sign; subclasses set the pads in
 * updatePads and draw the sign in drawSurd.
 */
public abstract class RadicalBox extends HorizontalStack {

	/**
	 * Pads are kept in scaled points, as draw divides them by the zoom. They are rewritten by
	 * updatePads, so they are only current after updateMetrics.
	 */
	protected final transient long[] horizontalPad = new long[2 /* left, right */];
	protected final transient long[] verticalPad = new long[2 /* top, bottom */];

	final RadicalBase content;

	public RadicalBox(final RadicalBase content, final RenderingContext ctx) {
		super(content, ctx);
		this.content = content;
	}

	@Override
	public Metrics getMetrics() {
		updateMetrics();

		final Metrics contentMetrics = measureContent();

		return new Metrics(contentMetrics.width + horizontalPad[0] + horizontalPad[1],
				contentMetrics.height + verticalPad[0],
				contentMetrics.depth + verticalPad[1],
				contentMetrics.midline);
	}

	protected Metrics measureContent() {
		return super.getMetrics();
	}

	@Override
	public CaretModel getCursorAt(final Offset p) {
		// Turns a point in padded coordinates into content coordinates by removing the left and
		// top pads.
		return super.getCursorAt(new Offset(p.x - horizontalPad[0],
				p.y - verticalPad[0]));
	}

	@Override
	public void draw(final Graphics2D g, final Rectangle rect) {
		updateMetrics();

		final Metrics contentMetrics = measureContent();
		final long zoom = ScaleUtils.pixelToScaledPoints(g);

		ColourFormat contentFormat = textContext.adjustFormat(content.format);

		g.setBackground(contentFormat.getBackgroundColour());
		g.setColor(contentFormat.getBackgroundColour());

		g.fillRect(rect.x, rect.y, rect.width, rect.height);

		// Baseline offset in pixels, from the top pad plus the content height. For example, height
		// 1200 and top pad 300 at zoom 100 give y = 15.
		final int y = (int) ((contentMetrics.height + verticalPad[0]) / zoom);

		super.draw(
				g,
				new Rectangle(rect.x + (int) (horizontalPad[0] / zoom), rect.y
						+ y - (int) (contentMetrics.height / zoom), (int) (contentMetrics.width / zoom),
						(int) ((contentMetrics.height + contentMetrics.depth) / zoom)));
		drawSurd(g, rect);
	}

	protected abstract void drawSurd(final Graphics2D g, final Rectangle rect);

	@Override
	protected boolean updateMetrics() {
		// The pads are recomputed only when the parent reports that its metrics were updated.
		if (!super.updateMetrics()) {
			return false;
		}
		updatePads();
		return true;
	}

	protected abstract void updatePads();
}
