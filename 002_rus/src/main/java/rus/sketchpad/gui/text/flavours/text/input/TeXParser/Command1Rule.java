/*
 * Reduces a NamedCommand, a space, a parameter map and a newline into one NamedCommand that
 * carries those parameters.
 */
package rus.sketchpad.gui.text.flavours.text.input.TeXParser;

import rus.sketchpad.gui.text.flavours.text.input.FromTeX;

final class Command1Rule extends ReductionRule {
	Command1Rule(int[] pattern) {
		super(pattern);
	}

	@Override
	void apply(ParserState stacks)
		throws FromTeX.TeXParseException
	{
		popValue(stacks);
		final ParameterMap p = (ParameterMap) popValue(stacks);
		popValue(stacks);
		// The command is popped straight off valueStack, so its ruleStack and argumentCounts
		// entries stay in place for the same-class replacement pushed below.
		final NamedCommand c = (NamedCommand) stacks.valueStack.pop();
		stacks.valueStack.push(new NamedCommand(c, p));
	}
}
