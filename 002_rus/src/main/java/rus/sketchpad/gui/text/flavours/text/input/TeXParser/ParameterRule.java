/*
 * Reduces a ParameterName followed by a ParameterValue into a single-entry ParameterMap. Pops run
 * from the top down, so the value comes off first.
 */
package rus.sketchpad.gui.text.flavours.text.input.TeXParser;

import rus.sketchpad.gui.text.flavours.text.input.FromTeX;

final class ParameterRule extends ReductionRule {
	ParameterRule(int[] pattern) {
		super(pattern);
	}

	@Override
	void apply(ParserState stacks)
		throws FromTeX.TeXParseException
	{
		final ParameterValue t = (ParameterValue) popValue(stacks);
		final ParameterName l = (ParameterName) popValue(stacks);
		stacks.push(new ParameterMap(l.name, t.value));
	}
}
