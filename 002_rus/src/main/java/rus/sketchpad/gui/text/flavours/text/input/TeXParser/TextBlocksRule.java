/*
 * Joins two adjacent BoxLists into one BoxList.
 */
package rus.sketchpad.gui.text.flavours.text.input.TeXParser;

import rus.sketchpad.gui.text.flavours.text.input.FromTeX;

final class TextBlocksRule extends ReductionRule {
	TextBlocksRule(int[] pattern) {
		super(pattern);
	}

	@Override
	void apply(ParserState stacks)
		throws FromTeX.TeXParseException
	{
		final BoxList b = (BoxList) stacks.valueStack.pop();
		final BoxList a = (BoxList) stacks.valueStack.pop();
		stacks.ruleStack.pop();
		// Two values were popped, so this index is the old top entry. Dropping it leaves a's
		// entry, whose BoxList id and rules fit the merged value.
		stacks.argumentCounts.remove(stacks.valueStack.size() + 1);
		stacks.valueStack.push(new BoxList(a, b));
	}
}
