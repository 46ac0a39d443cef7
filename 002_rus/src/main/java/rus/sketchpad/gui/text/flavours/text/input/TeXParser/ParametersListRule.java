/*
 * Joins two adjacent ParameterMaps into one ParameterMap.
 */
package rus.sketchpad.gui.text.flavours.text.input.TeXParser;

import rus.sketchpad.gui.text.flavours.text.input.FromTeX;

final class ParametersListRule extends ReductionRule {
	ParametersListRule(int[] pattern) {
		super(pattern);
	}

	@Override
	void apply(ParserState stacks)
		throws FromTeX.TeXParseException
	{
		final ParameterMap b = (ParameterMap) stacks.valueStack.pop();
		final ParameterMap a = (ParameterMap) stacks.valueStack.pop();
		stacks.ruleStack.pop();
		// The stack held n values and now holds n-2, so this removes the top argumentCounts entry,
		// index n-1. The entry left for a also matches the merged map.
		stacks.argumentCounts.remove(stacks.valueStack.size() + 1);
		stacks.valueStack.push(new ParameterMap(a, b));
	}
}
