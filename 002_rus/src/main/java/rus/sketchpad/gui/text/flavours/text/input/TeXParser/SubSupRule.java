package rus.sketchpad.gui.text.flavours.text.input.TeXParser;

import rus.sketchpad.gui.text.flavours.text.input.FromTeX;

/**
 * Boxes, ^ or _, a box: the box becomes an index of the last box before it.
 */
final class SubSupRule extends ReductionRule {
	SubSupRule(int[] pattern) {
		super(pattern);
	}

	@Override
	void apply(ParserState stacks)
		throws FromTeX.TeXParseException
	{
		final BoxList index = (BoxList) popValue(stacks);
		final IndexToken t = (IndexToken) popValue(stacks);
		final BoxList base = (BoxList) popValue(stacks);
		ParserState.buildIndexed(stacks, t.location, index, base);
	}
}
