/*
 * Exposes the block model, a settable names resolver and object formatter, and a layout obtained
 * per rendering context. As a DependencyAware type, it also takes part in dependency tracking.
 */
package rus.sketchpad.gui.text;

import app.text.block.BlockContainer;

import rus.sketchpad.model.dependencies.DependencyAware;
import formatting.ObjectFormatter;
import textcompletion.TextLookup;

/**
 * Holds textual model and rendering properties.
 */
public interface TextElement
	extends DependencyAware
{
	void setNamesResolver(TextLookup namesResolver);
	void setObjectFormatter(ObjectFormatter formatter);
	
	TextLookup getNamesResolver();
	ObjectFormatter getObjectFormatter();
	BlockContainer getModel();

	CachedTextLayout getLayout(RenderingContext context);
}
