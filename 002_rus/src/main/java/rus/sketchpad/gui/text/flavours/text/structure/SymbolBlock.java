/*
 * Represents a drawn symbol as a script block of fixed length 1. Its string names the symbol, and
 * text cannot be inserted. Removing the whole block moves the caret into a sibling under the same
 * parent. Formatting merges into the block's format and clears the metrics of its cached
 * SymbolFrame views, one view created per rendering context.
 */
package rus.sketchpad.gui.text.flavours.text.structure;

import java.util.Collection;

import app.text.block.Block;
import app.text.block.Position2;
import app.text.block.View2;
import rus.sketchpad.gui.text.RenderingContext;
import rus.sketchpad.gui.text.flavours.text.input.FromTeX;
import rus.sketchpad.gui.text.format.ColourFormat;
import rus.sketchpad.gui.text.serialization.TexSerializer;

/**
 * Hard coded symbolic representation.
 */
public class SymbolBlock extends ScriptBlock {
    /**
     * Special symbols.
     */
    public static final String CDOT="cdot";
    /**
     * SymbolFrame compares the block string against these two names to choose what to draw and how
     * to measure.
     */
    public static final String BELONGS_TO="belongsto";

    public static final TexSerializer TO_TEX_SERIALIZER=new SymbolTexSerializer();

    /**
     * Any string is accepted, but SymbolFrame draws and measures only CDOT and BELONGS_TO.
     */
    public SymbolBlock( final String string ) {
        super( string );
    }

    @Override
    public int length() {
        // Whatever the string's length, the block counts as one position, so valid offsets are 0
        // and 1.
        return 1;
    }

    @Override
    public Position2 insertText( final int offset, final String text ) {
        // Text insertion is refused for every offset.
        throw new IllegalArgumentException( "SymbBlocks can not contain text!" );
    }

    @Override
    public Position2 insertTeX( final int offset, final String text ) throws FromTeX.TeXParseException {
        throw new IllegalArgumentException( "SymbBlocks can not contain text!" );
    }

    @Override
    public Position2 removeRange( final int p0, final int p1 ) {
        // Only the full range 0..1 can be removed; any partial range throws.
        if ( 0==p0 && 1==p1 ) {
            final Block left=getLeftBlock();
            final Block right=getRightBlock();
            // The right sibling is preferred, but only if it shares this parent. The caret then
            // lands at its start; otherwise it lands at the left sibling's end.
            if ( null!=right && parent==right.getParent() ) {
                parent.removeBlock( this );
                return right.getCursorAtStart().getCaret( true );
            } else if ( null!=left && parent==left.getParent() ) {
                parent.removeBlock( this );
                return left.getCursorAtEnd().getCaret( true );
            } else {
                // Reached when neither neighbour exists under the same parent.
                throw new IllegalArgumentException( "Don't know how to describe this error." );
            }
        } else {
            throw new IllegalArgumentException( "SymbBlock can not hold text!" );
        }
    }

    @Override
    public Position2 applyFormat( final ColourFormat format, final int p0, final int p1, final int side ) {
        // The format is merged only for the full range 0..1, and the parent is notified only when
        // one is set.
        if ( 0==p0 && 1==p1 ) {
            this.format.putAll( format );
            if ( null!=parent ) {
                parent.onChildChanged( this );
            }
        }
        // Views are reset even when the range was partial. Example: p0=0, p1=0 leaves the format
        // unchanged but still clears cached metrics. Each cached view must be a SymbolFrame, as
        // createView makes.
        for ( View2 view : (Collection<View2>)( cache.values() ) ) {
            ( ( SymbolFrame )view ).reset();
        }
        // The returned position keeps the caller's side value unchanged.
        return new Position2( this, side );
    }

    @Override
    public Position2 getPositionBefore( final int visualOffset ) {
        // No inner positions exist, so both neighbours-by-offset return null.
        return null;
    }

    @Override
    public Position2 getPositionAfter( final int visualOffset ) {
        return null;
    }

    @Override
    public View2 createView( final RenderingContext context ) {
        // One SymbolFrame per context, created on first request and reused afterwards.
        View2 view=(View2)( cache.get( context ) );
        if ( null==view ) {
            view=new SymbolFrame( this, context );
            cache.put( context, view );
        }
        return view;
    }

    @Override
    public String toString() {
        return "symb[" + string + ']';
    }
}
