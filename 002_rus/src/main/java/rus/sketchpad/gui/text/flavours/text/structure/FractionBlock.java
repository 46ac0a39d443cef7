/*
 * Builds a fraction as a vertical box of two rows. The public constructor wraps each list of
 * blocks in an HBox and hands both to VBox, numerator first, so the numerator is the upper row.
 * createView keeps one FractionView per rendering context in the inherited cache, so repeated
 * calls with the same context return the same frame.
 */
package rus.sketchpad.gui.text.flavours.text.structure;

import java.util.Arrays;
import java.util.List;

import app.text.block.BlockElement;
import app.text.block.View2;
import rus.sketchpad.gui.text.RenderingContext;

/**
 * A fraction: the numerator above the denominator, each a row of blocks.
 */
public class FractionBlock extends VBox {
    final BlockElement numerator;
    final BlockElement denominator;

    public FractionBlock(final List numerator, final List denominator) {
        // Each side becomes an HBox built with the same true flag that MathBlock passes, so
        // numerator and denominator each lay out as one row.
        this(new HBox(numerator, true), new HBox(denominator, true));
    }

    private FractionBlock(final HBox numerator, final HBox denominator) {
        super(Arrays.asList(new BlockElement[] {numerator, denominator}), true);
        this.numerator = numerator;
        this.denominator = denominator;
        // Set after the super call, so this block keeps the format returned by
        // FractionSpacingFormat.copyDefaults rather than any format VBox assigned.
        format = FractionSpacingFormat.copyDefaults();
    }

    @Override
    public View2 createView(final RenderingContext context) {
        // A cache miss builds the view and stores it under this context, so later calls with the
        // same context reuse that frame.
        FrameBase frame = (FrameBase) cache.get(context);
        if (null == frame) {
            frame = new FractionView(this, context);
            cache.put(context, frame);
        }
        return frame;
    }

    @Override
    public String toString() {
        return "frac[" + numerator + " / " + denominator + "]";
    }
}
