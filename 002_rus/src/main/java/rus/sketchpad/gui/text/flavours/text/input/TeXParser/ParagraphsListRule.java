/*
 * Joins two adjacent StructureLists into one StructureList.
 */
package rus.sketchpad.gui.text.flavours.text.input.TeXParser;

import rus.sketchpad.gui.text.flavours.text.input.FromTeX;

final class ParagraphsListRule extends ReductionRule {
	ParagraphsListRule(int[] pattern) {
		super(pattern);
	}

	@Override
	void apply(ParserState stacks)
		throws FromTeX.TeXParseException
	{
		final StructureList b = (StructureList) stacks.valueStack.pop();
		final StructureList a = (StructureList) stacks.valueStack.pop();
		stacks.ruleStack.pop();
		// With n values before the pops, the size is now n-2, so this removes index n-1, the top
		// entry. The lower operand's entries remain and fit the merged value, which has the same
		// class.
		stacks.argumentCounts.remove(stacks.valueStack.size() + 1);
		stacks.valueStack.push(new StructureList(a, b));
	}
}
