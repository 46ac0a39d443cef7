/*
 * Stands in for empty text inside a structure, starting with an empty string and the default font
 * format. Typing replaces it in its parent with a ScriptBlock that carries its format. Moving the
 * caret across it removes it when the right neighbour is text, and the caret goes into that
 * neighbour.
 */
package rus.sketchpad.gui.text.flavours.text.structure;

import app.text.block.BlockElement;
import app.text.block.Position2;
import rus.sketchpad.gui.text.format.FontFormat;
import rus.sketchpad.gui.text.serialization.TexSerializer;

public class TextHolder extends ScriptBlock {
    /**
     * The shared serializer is a TextTexSerializer.
     */
    public static final TexSerializer TO_TEX_SERIALIZER=new TextTexSerializer();

    public TextHolder() {
        super( "" );
        // The format is applied over the empty range 0..0, since the string has no characters.
        applyFormat( FontFormat.createDefault(), 0, 0, 0 );
    }

    @Override
    public Position2 insertText( final int offset, final String text ) {
        // The new block takes the holder's format across all of the inserted text; the offset
        // argument is ignored.
        final ScriptBlock txt=new ScriptBlock( text );
        txt.applyFormat( getFormat(), 0, text.length(), 0 );
        parent.replaceBlock( this, txt );
        // The caret ends after the text, e.g. inserting "ab" gives offset 2 in the new block.
        return new Position2( txt, text.length() );
    }

    @Override
    public Position2 getPositionBefore( final int offset ) {
        final BlockElement right=getRightBlock();
        // Both methods check only the right neighbour. A TextHolder neighbour passes as well, and
        // then this holder is dropped.
        if ( right instanceof TextHolder || right instanceof ScriptBlock ) {
            parent.removeBlock( this );
            return new Position2( right, 0 );
        } else {
            // With no text on the right, the holder stays and null is returned.
            return null;
        }
    }

    @Override
    public Position2 getPositionAfter( final int offset ) {
        final BlockElement right=getRightBlock();
        if ( right instanceof TextHolder || right instanceof ScriptBlock ) {
            parent.removeBlock( this );
            // Unlike getPositionBefore, the caret goes to the neighbour's end.
            return new Position2( right, right.length() );
        } else {
            return null;
        }
    }

    @Override
    public String toString() {
        return "text element holder";
    }

}
