/*
 * Lays out and paints a fraction, with the numerator above, the denominator below and a horizontal
 * bar between them. Every method recomputes the adjusted spacing format and fetches both
 * children's views from their per-context caches, so metrics, hit testing and drawing agree. Sizes
 * stay in scaled units until draw divides them by the scaled-points-per-pixel ratio.
 */
package rus.sketchpad.gui.text.flavours.text.structure;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import rus.sketchpad.gui.components.ScaleUtils;
import rus.sketchpad.gui.text.RenderingContext;
import app.text.block.Metrics;
import app.text.block.View2;
import app.text.block.Offset;
import rus.sketchpad.gui.text.editor.CaretModel;

class FractionView extends VerticalStack
{
    final FractionBlock block;

    public FractionView(FractionBlock block, RenderingContext hostContext_)
    {
        super(block, hostContext_);
        this.block = block;
    }

    @Override
    public Metrics getMetrics()
    {
        // The adjusted format is cast back to FractionSpacingFormat, so the context's adjustment
        // must return that type.
        FractionSpacingFormat format_ = (FractionSpacingFormat) textContext.adjustFormat((FractionSpacingFormat) block.format);

        Metrics mk[] = { block.numerator.createView(textContext).getMetrics(),
                         block.denominator.createView(textContext).getMetrics() };

        long barPosition = ScaleUtils.midLine(format_.getFont());

        long width = Math.max(mk[0].width, mk[1].width) + 2 * format_.getHSpaceWidth();
        // The bar position only changes how the total is split between height and depth. Numerator
        // 10+2, denominator 8+3, vertical space 1, bar 4 and thickness 1 give height 17 and depth
        // 9. Their sum, 26, is the two children plus two spaces and the rule.
        long height = mk[0].height + mk[0].depth + format_.getVSpaceHeight() + barPosition;
        long depth = mk[1].height + mk[1].depth + format_.getVSpaceHeight() - barPosition + format_.getBaseThickness();

        return new Metrics(width, height, depth, barPosition);
    }



    @Override
    public CaretModel getCursorAt(Offset p_)
    {
        FractionSpacingFormat format_ = (FractionSpacingFormat) textContext.adjustFormat((FractionSpacingFormat) block.format);

        Offset xy;
        View2 view;

        // The child gets x shifted past the left space and y reset to 0.
        xy = new Offset(p_.x - format_.getHSpaceWidth(), 0);

        Metrics mkNum = block.numerator.createView(textContext).getMetrics();

        // Points no lower than the numerator plus one vertical space, the gap above the bar, hit
        // the numerator, and the rest go to the denominator.
        if (p_.y <= mkNum.height + mkNum.depth
                        + format_.getVSpaceHeight())
        {
            view = block.numerator.createView(textContext);
        }
        else
        {
            view = block.denominator.createView(textContext);
        }
        return view.getCursorAt(xy);
    }

    @Override
    public void draw(Graphics2D g, Rectangle bounds)
    {
        FractionSpacingFormat format_ = (FractionSpacingFormat) textContext.adjustFormat((FractionSpacingFormat) block.format);

        Metrics mk[] = { block.numerator.createView(textContext).getMetrics(),
                         block.denominator.createView(textContext).getMetrics() };

        Metrics metrics = getMetrics();

        // Every scaled value below is divided by this. A child 20000 wide in a fraction 24000 wide
        // at 1000 per pixel is shifted 2 pixels to centre it.
        long SPU = ScaleUtils.pixelToScaledPoints(g);

        g.setBackground(format_.getBackgroundColour());
        g.setColor(format_.getBackgroundColour());
        g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);

        // paint numerator
        Rectangle box = new Rectangle(bounds.x + (int) ((metrics.width - mk[0].width) / 2 / SPU),
                                      bounds.y, (int) (mk[0].width / SPU), (int) ((mk[0].height + mk[0].depth) / SPU));
        block.numerator.createView(textContext).draw(g, box);

        // paint denominator
        box = new Rectangle(bounds.x + (int) ((metrics.width - mk[1].width) / 2 / SPU),
                            bounds.y + (int) ((mk[0].height + mk[0].depth + 2 * format_.getVSpaceHeight() +
                            format_.getBaseThickness()) / SPU),
                            (int) (mk[1].width / SPU), (int) ((mk[1].height + mk[1].depth) / SPU));
        // The denominator starts twice the vertical space plus the rule thickness below the
        // numerator. The bar is drawn one vertical space below it.
        block.denominator.createView(textContext).draw(g, box);

        // paint bar
        g.setStroke(format_.getStroke());
        g.setColor(format_.getColour());

        // Paint rule (bar)
        Object oldAntiAliasing = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        // Anti-aliasing is off only while the bar is drawn, and the previous hint is restored so
        // later painting on this Graphics is unaffected.
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        {
            // The bar sits one vertical space under the numerator and spans the whole width of the
            // bounds.
            int yPosition = bounds.y + (int) ((mk[0].height + mk[0].depth + format_.getVSpaceHeight()) / SPU);
            g.drawLine(bounds.x, yPosition, bounds.x + bounds.width, yPosition);
        }
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAntiAliasing);

        super.paintSuper(g, bounds);
    }
}
