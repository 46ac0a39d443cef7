/*
 * Reduces a ParameterizedCommand2, a space, a parameter map and a newline into one
 * ParameterizedCommand2 that carries those parameters.
 */
package rus.sketchpad.gui.text.flavours.text.input.TeXParser;

import rus.sketchpad.gui.text.flavours.text.input.FromTeX;

final class Command2Rule extends ReductionRule {
	Command2Rule(int[] pattern) {
		super(pattern);
	}

	@Override
	void apply(ParserState stacks)
		throws FromTeX.TeXParseException
	{
		// Pops run from the top down: the newline, then the parameter map, then the space, which
		// leaves the command on top.
		popValue(stacks);
		final ParameterMap p = (ParameterMap) popValue(stacks);
		popValue(stacks);
		final ParameterizedCommand2 c = (ParameterizedCommand2) stacks.valueStack.pop();
		stacks.valueStack.push(new ParameterizedCommand2(c, p));
	}
}
