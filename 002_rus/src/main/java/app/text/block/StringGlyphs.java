package app.text.block;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;

import rus.sketchpad.gui.components.GlyphVectorSource;

/**
 * Represents a sequence of glyph objects converted from the whole string.
 * Used for the whole string mode.
 */
final class StringGlyphs implements GlyphVectorSource
{
    final Font font;
    final String text;
    final TextLayout2 owner;
    
    /**
     * StringGlyphs constructor.
     */
    StringGlyphs(TextLayout2 owner, Font font, String text)
    {
        this.owner = owner;
        this.font = font;
        this.text = text;
    }
    
    /**
     * @see rus.sketchpad.gui.components.GlyphVectorSource#create(FontRenderContext)
     */
    public GlyphVector create(FontRenderContext ctx)
    {
        // One glyph vector for the whole text, so its width includes effects between chars that
        // per-char glyphs miss; measureChunk uses it for chunk widths.
        return font.createGlyphVector(ctx, text);
    }
}
