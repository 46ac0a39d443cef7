/*
 * Replaces a \left delimiter, a run of boxes and a \right delimiter on the parser stacks with one
 * run holding a brackets block drawn with those two delimiters.
 */
package rus.sketchpad.gui.text.flavours.text.input.TeXParser;

import app.text.block.BoxBlockWrapper;
import radical.BracketsBlock;
import radical.BracketsFormat;
import rus.sketchpad.gui.text.flavours.text.input.FromTeX;

/**
 * \left, boxes, \right: the boxes go into a brackets block drawn with the two delimiters.
 */
final class DelimitedRule extends ReductionRule {
	DelimitedRule(int[] pattern) {
		super(pattern);
	}

	@Override
	void apply(ParserState stacks)
		throws FromTeX.TeXParseException
	{
		// Pops come in reverse input order, so the right delimiter is taken first and the left one
		// last.
		final RightBracket right = (RightBracket) popValue(stacks);
		final BoxList content = (BoxList) popValue(stacks);
		final SymbolToken left = (SymbolToken) popValue(stacks);
		final BracketsBlock b = new BracketsBlock(content.boxes);
		((BracketsFormat) b.format).setLeftSymbol(left.symbol);
		((BracketsFormat) b.format).setRightSymbol(right.symbol);
		stacks.push(new BoxList(new BoxBlockWrapper(b), false));
	}
}
