package rus.sketchpad.gui.text.flavours.text.structure;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;

import rus.sketchpad.gui.components.GlyphVectorSource;

/**
 * Glyphs of the "belongs to" sign that a SymbolFrame draws, to measure its width.
 */
final class GlyphMeasurer implements GlyphVectorSource {
    final SymbolFrame owner;
    final Font font;

    GlyphMeasurer(SymbolFrame owner, Font font) {
        this.owner = owner;
        this.font = font;
    }

    public GlyphVector create(FontRenderContext ctx) {
        return font.createGlyphVector(ctx, "\u2208");
    }
}
