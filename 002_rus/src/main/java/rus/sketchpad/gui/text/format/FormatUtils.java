/*
 * Applies one named format value to block containers, and steps a script block to its next smaller
 * style. Each applyFormat parses the name and value into a fresh ColourFormat holding just that
 * parameter and hands it to every container. An unknown name leaves that format empty and only
 * prints a warning.
 */
package rus.sketchpad.gui.text.format;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.text.block.BlockContainer;
import app.text.block.BlockElement;

import rus.sketchpad.gui.text.flavours.text.structure.ScriptBlock;

public class FormatUtils {
	
	public static void applyFormat(BlockContainer blockContainer, String name, String value, boolean restricted) {
		applyFormat(Collections.singletonList(blockContainer), name, value, restricted);
	}

	public static void applyFormat(List blockContainers, String name, String value) {
		ColourFormat colourFormat = new ColourFormat();
		colourFormat.setByName(name, value);
		Iterator i = blockContainers.iterator();
		while (i.hasNext()) {
			BlockElement e = (BlockElement) i.next();
			// The format is applied over the element's whole range, from 0 to its length. Every
			// list item must be a BlockElement, or the cast throws.
			e.applyFormat(colourFormat, 0, e.length(), 0);
		}
	}
	
	public static void applyFormat(List blockContainers, String name, String value, boolean restricted) {
		ColourFormat colourFormat = new ColourFormat();
		colourFormat.setByName(name, value);
		Iterator i = blockContainers.iterator();
		while (i.hasNext()) {
			BlockContainer e = (BlockContainer) i.next();
			e.applyFormat(colourFormat, restricted);
		}
	}
	
	public static void shrinkScript(BlockElement e) {
		// The class is matched exactly, so subclasses of ScriptBlock are left unchanged.
		if (e.getClass() == ScriptBlock.class) {
			ScriptStyle style = (ScriptStyle) (e.getFormat().get(FontFormat.SCRIPTSTYLE));
			ScriptStyle next = style.smaller();
			// SS has no smaller style, so at SS the format is left as it is.
			if (next != null)
				e.getFormat().put(FontFormat.SCRIPTSTYLE, next);
		}
	}

}
