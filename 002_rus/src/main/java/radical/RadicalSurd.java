/*
 * Square-root sign for a SqrtBlock, sized and styled by its SqrtFormat. updatePads reserves a top
 * pad for the bar and the vertical space, and widens the left pad as the content grows taller
 * relative to the font size. drawSurd then draws four joined lines: a short tick, a down stroke,
 * an up stroke and the bar over the content.
 */
package radical;

import java.awt.Graphics2D;
import java.awt.Rectangle;

import app.text.block.Metrics;
import rus.sketchpad.gui.components.ScaleUtils;
import rus.sketchpad.gui.text.RenderingContext;

class RadicalSurd extends RadicalBox {
	
	final SqrtBlock owner;
	
	public RadicalSurd(SqrtBlock content, RenderingContext ctx) {
		super(content, ctx);
		this.owner = content;
	}

	@Override
	protected void drawSurd(Graphics2D g, Rectangle rect) {
		final SqrtFormat sqrtFormat = (SqrtFormat) textContext.adjustFormat((SqrtFormat) owner.format);

		final Metrics contentMetrics = measureContent();
		final long zoom = ScaleUtils.pixelToScaledPoints(g);

		g.setStroke(sqrtFormat.getStroke());
		g.setColor(sqrtFormat.getColour());

		final int x = rect.x;
		final int y1 = rect.y
				+ (int) ((contentMetrics.height + verticalPad[0] - sqrtFormat.getHatHeight()) / zoom);

		// Sign width in pixels: both pads include HSpace, so their difference leaves the sized
		// part of the left pad, and x2 is where the up stroke meets the bar.
		final int width = (int) ((horizontalPad[0] - horizontalPad[1]) / zoom);
		final int x2 = x + width;

		final int x1 = x + width / 3;
		// The down stroke ends on the last pixel row of the rectangle.
		final int y2 = rect.y + rect.height - 1;

		final int x3 = x + (int) (width * (0.5 + 1.0 / Math.PI * Math.atan(Math.pow(rect.height / (double) rect.width, 2) / 9)));
		final int y3 = rect.y + (int) (sqrtFormat.getMinusThickness() / zoom);

		g.drawLine(x, y1 + width / 18, x1, y1);
		g.drawLine(x1, y1, x3, y2);
		g.drawLine(x3, y2, x2, y3);
		g.drawLine(x2, y3, x + (int) (contentMetrics.width / zoom) + (int) ((horizontalPad[0] + horizontalPad[1]) / zoom), y3);
	}

	@Override
	protected void updatePads() {
		final SqrtFormat sqrtFormat = (SqrtFormat) textContext.adjustFormat((SqrtFormat) owner.format);

		final long adjustedHeight = super.getMetrics().height
				+ sqrtFormat.getMinusThickness() + 2L * sqrtFormat.getVSpace();

		verticalPad[0] = sqrtFormat.getMinusThickness() + sqrtFormat.getVSpace();
		verticalPad[1] = sqrtFormat.getVSpace();

		final long minSizeFactor = sqrtFormat.getMinimumSizeFactor();
		final long maxSizeFactor = sqrtFormat.getMaximumSizeFactor();
		final double atomSize = sqrtFormat.getFont().getSize()
				* ScaleUtils.pixelToScaledPoints(null);

		// The atan of the squared height ratio grows from 0 toward pi/2 as content gets taller. A
		// ratio of 1 gives about 0.785, so the left pad becomes min + 0.785 × (max − min) +
		// HSpace.
		final double atg = Math.atan(Math.pow(adjustedHeight / atomSize, 2));
		horizontalPad[0] = minSizeFactor + (long) (atg * (maxSizeFactor - minSizeFactor))
					+ sqrtFormat.getHSpace();
		horizontalPad[1] = sqrtFormat.getHSpace();
	}
}
