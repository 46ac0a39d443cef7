/*
 * Reduces a BoxList followed by a ParagraphBreak into a StructureList with one ExpressionBlock
 * built from those boxes; the break itself is dropped.
 */
package rus.sketchpad.gui.text.flavours.text.input.TeXParser;

import rus.sketchpad.gui.text.flavours.text.input.FromTeX;
import rus.sketchpad.gui.text.flavours.text.structure.ExpressionBlock;

final class ParagraphTagRule extends ReductionRule {
	ParagraphTagRule(int[] pattern) {
		super(pattern);
	}

	@Override
	void apply(ParserState stacks)
		throws FromTeX.TeXParseException
	{
		popValue(stacks);
		final BoxList l = (BoxList) popValue(stacks);
		final ExpressionBlock p = new ExpressionBlock(l.boxes);
		stacks.push(new StructureList(p));
	}
}
