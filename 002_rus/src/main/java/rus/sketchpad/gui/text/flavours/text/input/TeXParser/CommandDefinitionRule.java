package rus.sketchpad.gui.text.flavours.text.input.TeXParser;

import rus.sketchpad.gui.text.flavours.text.input.FromTeX;

/**
 * A one-argument command with its braced argument: the command's definition replaces them.
 */
final class CommandDefinitionRule extends ReductionRule {
	CommandDefinitionRule(int[] pattern) {
		super(pattern);
	}

	@Override
	void apply(ParserState stacks)
		throws FromTeX.TeXParseException
	{
		popValue(stacks);
		final BoxList argument = (BoxList) popValue(stacks);
		popValue(stacks);
		final NamedCommand c = (NamedCommand) popValue(stacks);
		CommandRegistry.process(stacks, c.command, c.parameters, argument.boxes);
	}
}
