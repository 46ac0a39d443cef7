/*
 * Absorbs a ParagraphBreak that follows a StructureList by popping only the break, which leaves
 * the list unchanged.
 */
package rus.sketchpad.gui.text.flavours.text.input.TeXParser;

import rus.sketchpad.gui.text.flavours.text.input.FromTeX;

final class ParagraphsTagRule extends ReductionRule {
	ParagraphsTagRule(int[] pattern) {
		super(pattern);
	}

	@Override
	void apply(ParserState stacks)
		throws FromTeX.TeXParseException
	{
		popValue(stacks);
	}
}
