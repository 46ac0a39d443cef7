package rus.sketchpad.gui.text.flavours.text.input.TeXParser;

import rus.sketchpad.gui.text.flavours.text.input.FromTeX;

/**
 * Boxes, ^ or _, a braced group: the group becomes an index of the last box before it.
 */
final class FractionRule extends ReductionRule {
	FractionRule(int[] pattern) {
		super(pattern);
	}

	@Override
	void apply(ParserState stacks)
		throws FromTeX.TeXParseException
	{
		popValue(stacks);
		final BoxList index = (BoxList) popValue(stacks);
		popValue(stacks);
		final IndexToken t = (IndexToken) popValue(stacks);
		final BoxList base = (BoxList) popValue(stacks);
		ParserState.buildIndexed(stacks, t.location, index, base);
	}
}
