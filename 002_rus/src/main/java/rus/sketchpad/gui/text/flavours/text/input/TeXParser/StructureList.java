/*
 * Holds the parsed paragraphs as a token; the joining constructor builds a new list of the earlier
 * paragraphs followed by the later ones, leaving both inputs' lists unchanged.
 */
package rus.sketchpad.gui.text.flavours.text.input.TeXParser;

import java.util.ArrayList;
import java.util.List;

import app.text.block.BlockElement;

/**
 * The paragraphs parsed so far, in input order.
 */
public class StructureList extends Token {
	static int id = registerClass(StructureList.class);

	final List structures;

	StructureList(BlockElement paragraph) {
		super();
		structures = new ArrayList();
		structures.add(paragraph);
	}

	StructureList(StructureList earlier, StructureList later) {
		super();
		structures = new ArrayList(earlier.structures);
		structures.addAll(later.structures);
	}
}
