/*
 * Draws and measures a symbol block's glyph. The "cdot" string gets a dot, the "belongs to" string
 * gets a half-ellipse with a bar, and any other string gets only its background. Metrics are
 * recomputed from the context-adjusted font on each getMetrics call. Drawing the second symbol
 * reads those stored metrics, so getMetrics must run after a reset and before draw.
 */
package rus.sketchpad.gui.text.flavours.text.structure;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import app.text.block.ElementView;
import app.text.block.Metrics;
import app.text.block.Offset;
import rus.sketchpad.gui.components.ScaleUtils;
import rus.sketchpad.gui.text.RenderingContext;
import rus.sketchpad.gui.text.editor.CaretModel;
import rus.sketchpad.gui.text.format.FontFormat;

/**
 * Symbolic character presentation.
 */
class SymbolFrame extends ElementView {
    /**
     * computeMetrics assigns nothing for other strings, so then this keeps its earlier value,
     * which is null after reset.
     */
    private Metrics metrics;

    final SymbolBlock owner;

    public SymbolFrame( final SymbolBlock owner, final RenderingContext context ) {
        super( context );
        this.owner=owner;
    }

    @Override
    public void draw( final Graphics2D gra, final Rectangle pos ) {
        // The context may adjust the owner's format, and the result must be a FontFormat.
        final FontFormat format=(FontFormat)( textContext.adjustFormat( owner.format ) );
        gra.setColor( format.getBackgroundColour() );
        // The whole rectangle is filled with the background before the symbol colour is set.
        gra.fillRect( pos.x, pos.y, pos.width, pos.height );
        gra.setBackground( format.getBackgroundColour() );
        gra.setColor( format.getColour() );
        // Any string other than the two names draws nothing beyond the background.
        if ( SymbolBlock.CDOT.equals( owner.string ) ) {
            drawDot( format, gra, pos );
        } else if ( SymbolBlock.BELONGS_TO.equals( owner.string ) ) {
            drawBelongsTo( format, gra, pos );
        }
        // The base view draws after the symbol, on top of it.
        super.draw( gra, pos );
    }

    private void drawDot( final FontFormat format, final Graphics2D gra, final Rectangle pos ) {
        // Example: pos.x=10 and width=30 place the dot at x=20, on the rectangle's top edge.
        final int x=pos.x+( pos.width/3 );
        final int y=pos.y;
        // The stroke is twice the format's line width, and the arc has zero width and height.
        gra.setStroke( new BasicStroke( 2*( format.getStroke().getLineWidth() ) ) );
        gra.drawArc( x, y, 0, 0, 0, 360 );
    }

    private void drawBelongsTo( final FontFormat format, final Graphics2D gra, final Rectangle pos ) {
        // Scaled-point metrics are divided by this factor to get pixels.
        final long scale=ScaleUtils.pixelToScaledPoints( gra );
        final int width=pos.width;
        // Baseline y sits above the rectangle bottom by (depth+midline) in pixels.
        final int y=pos.y+pos.height-( (int)( ( metrics.depth+metrics.midline )/scale ) );
        // Truncated before scaling. Example: a midline of 8 px gives a height of 8*6/4 = 12.
        final int height=( (int)( metrics.midline/scale ) )*6/4;

        gra.setStroke( format.getStroke() );
        // The arc's bounding box starts at a quarter of the width and sweeps 90 to 270 degrees, so
        // only its left half is drawn. Its centre is at three quarters of the width.
        gra.drawArc( pos.x+( width/4 ), y-( height/2 ), width, height, 90, 180 );
        // The bar runs along the arc's vertical middle, from its leftmost point to its centre.
        // Example: width 20 from x gives a bar from x+5 to x+15.
        gra.drawLine( pos.x+( width/4 ), y, pos.x+( 3*width/4 ), y );
    }

    public Metrics getMetrics() {
        // Recomputed every call, not only after reset.
        computeMetrics();
        return metrics;
    }

    public Offset getPointAt( final int offset ) {
        // Offset 0 maps to the left edge; any other offset maps to the right edge at the symbol's
        // width.
        return 0==offset ? new Offset( 0, 0 ) : new Offset( getMetrics().width, 0 );
    }

    public CaretModel getCursorAt( final Offset p ) {
        // Example: with width 10, x=5 gives the start cursor and x=6 gives the end cursor.
        return p.x<=getMetrics().width/2 ? owner.getCursorAtStart() : owner.getCursorAtEnd();
    }

    public CaretModel getCursorAtStart() {
        return owner.getCursorAtStart();
    }

    public void reset() {
        // Called from SymbolBlock.applyFormat after a format change.
        metrics=null;
    }

    private void computeMetrics() {
        final Font font=((FontFormat)( textContext.adjustFormat( owner.format ) )).getFont();
        // The two entries of this array feed the "belongs to" metrics.
        final long[] depth_and_height=ScaleUtils.getFontHeightAndDepth( font );
        long width=0;
        final long midline=ScaleUtils.midLine( font );
        if ( SymbolBlock.CDOT.equals( owner.string ) ) {
            final long tm=ScaleUtils.minusThickness( font );
            // The dot is ten minus-sign thicknesses wide, and one thickness rises above the
            // midline.
            width=10*tm;
            metrics=new Metrics( width, midline+tm, 0, midline );
        } else if ( SymbolBlock.BELONGS_TO.equals( owner.string ) ) {
            // The glyph width is measured with this view and the font.
            final GlyphMeasurer context=new GlyphMeasurer( this, font );
            width=ScaleUtils.getGlyphsWidth2( context );
            metrics=new Metrics( width, depth_and_height[0], depth_and_height[1], midline );
        }
    }
}
