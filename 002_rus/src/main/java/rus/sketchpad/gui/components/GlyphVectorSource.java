package rus.sketchpad.gui.components;

import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;

/**
 * Makes the glyphs whose width ScaleUtils measures.
 */
public interface GlyphVectorSource {

    GlyphVector create(FontRenderContext frc);
}
