/*
 * Supplies a glyph vector of one apostrophe in the host font, which EditorPaneWrapper measures to
 * get its padding.
 */
package app.reference;

import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;

import rus.sketchpad.gui.components.GlyphVectorSource;

final class GlyphVectorFactory implements GlyphVectorSource {

	final FormulaView host;
	final EditorPaneWrapper pane;

	GlyphVectorFactory(EditorPaneWrapper pane, FormulaView host) {
		this.pane = pane;
		this.host = host;
	}

	@Override
	public GlyphVector create(FontRenderContext frc) {	
		return pane.host.font.createGlyphVector(frc, "'");
	}

}
