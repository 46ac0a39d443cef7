package app.text.block;

import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;

import rus.sketchpad.gui.components.GlyphVectorSource;

/**
 * Glyph source for a single char of a chunk.
 */
final class CharGlyph implements GlyphVectorSource
{
    /**
     * The owning layout whose chunk arrays this glyph reads.
     */
    final TextLayout2 owner;
    final int chunkIndex;
    final int charIndex;
    
    /**
     * CharGlyph constructor.
     */
    CharGlyph(TextLayout2 owner, int chunkIndex, int charIndex)
    {
        this.owner = owner;
        this.chunkIndex = chunkIndex;
        this.charIndex = charIndex;
    }
    
    /**
     * @see rus.sketchpad.gui.components.GlyphVectorSource#create(FontRenderContext)
     */
    public GlyphVector create(FontRenderContext ctx)
    {
        // Both indexes must fit the owner's chunk arrays at the moment create is called. The
        // single-char array limits the glyph vector to exactly that character.
        return owner.chunkFonts[chunkIndex].createGlyphVector(
            ctx,
            new char[] { owner.chunkTexts[chunkIndex].charAt(charIndex)});
    }
}
