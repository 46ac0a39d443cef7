/*
 * Box with no children that stands in for an editor pane in the block layout. It finds the deepest
 * view under the pane's root view and measures an apostrophe glyph in the host font. It builds one
 * EditorPaneLayout that reads both values from this object.
 */
package app.reference;

import java.util.Collections;

import javax.swing.text.View;

import rus.sketchpad.gui.components.JEditorPaneEx;
import rus.sketchpad.gui.components.GlyphVectorSource;
import rus.sketchpad.gui.components.ScaleUtils;
import rus.sketchpad.gui.text.RenderingContext;
import rus.sketchpad.gui.text.flavours.text.structure.HBox;
import rus.sketchpad.view.HtmlUtils;
import app.text.block.View2;

final class EditorPaneWrapper extends HBox {

	private final View2 layout;
	final View rootView;
	final long glyphWidth;
	final FormulaView host;

	public EditorPaneWrapper(FormulaView host, JEditorPaneEx pane) {
		super(Collections.EMPTY_LIST, false);
		this.host = host;
		rootView = HtmlUtils.findDeepestView(pane.getUI().getRootView(pane));
		GlyphVectorSource provider = new GlyphVectorFactory(this,host);
		// Without a host font there is no glyph to measure, so the layout adds no padding.
		if ( null != host.font ){
			glyphWidth = ScaleUtils.getGlyphsWidth2(provider);
		} else {
			glyphWidth = 0;
		}
		// One layout is built here, and createView returns it for every rendering context.
		layout = new EditorPaneLayout(this, this, host, host);
	}

	@Override
	public View2 createView(RenderingContext ctx) {
		return layout;
	}

}
