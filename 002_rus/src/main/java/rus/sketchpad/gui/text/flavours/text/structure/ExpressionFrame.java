/*
 * Lays out an ExpressionBlock's child blocks as one LineLayout that never breaks lines. Measuring,
 * hit-testing, row lookup, indentation and painting are all delegated to that layout. Asking for a
 * point at an offset, or for a start cursor, throws instead of answering.
 */
package rus.sketchpad.gui.text.flavours.text.structure;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.List;

import app.text.block.BreakRule;
import app.text.block.BlockElement;
import app.text.block.LineLayout;
import app.text.block.Metrics;
import app.text.block.Offset;
import rus.sketchpad.gui.text.RenderingContext;
import rus.sketchpad.gui.text.editor.CaretModel;

public class ExpressionFrame extends FrameBase {
    private final ExpressionBlock expression;
    /**
     * The layout is built once, from the expression's block list at construction time.
     */
    private final LineLayout frame;

    ExpressionFrame( final ExpressionBlock expression, final RenderingContext context ) {
        super( expression, context );
        this.expression=expression;
        // BreakRule.NO_RULE is passed, so the layout applies no line-break rule.
        frame=new LineLayout( expression.blocks, BreakRule.NO_RULE, context );
    }

    /**
     * The layout is asked to measure on every call; nothing is cached here.
     */
    public Metrics getMetrics() {
        return frame.measure();
    }

    /**
     * Throws for every offset, so callers must locate carets through getCursorAt instead.
     */
    public Offset getPointAt( final int offset ) {
        throw new IllegalArgumentException( "ExpressionFrame should not be queried for visual positions!" );
    }

    public CaretModel getCursorAt( final Offset p ) {
        return frame.hitTest( p );
    }

    /**
     * Throws on every call.
     */
    public CaretModel getCursorAtStart() {
        throw new UnsupportedOperationException( "Not implemented yet!" );
    }

    /**
     * Returns the layout's line that contains the anchor block.
     */
    public List childRows( final BlockElement anchor ) {
        return frame.lineOf( anchor );
    }

    @Override
    void setIndent( final int indent ) {
        // A new indent resets the layout rather than adjusting it in place.
        frame.reset( indent );
    }

    @Override
    public void draw( final Graphics2D gra, final Rectangle pos ) {
        // The base frame is drawn first, so the layout's content is painted on top of it.
        super.draw( gra, pos );
        frame.paint( gra, pos );
    }
}
