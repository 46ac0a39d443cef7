/*
 * Reduces a two-argument command with its two braced runs of boxes, handing the registry the
 * command's name, its parameters and both runs.
 */
package rus.sketchpad.gui.text.flavours.text.input.TeXParser;

import rus.sketchpad.gui.text.flavours.text.input.FromTeX;

/**
 * A two-argument command with its braced arguments: the command's definition replaces them.
 */
final class NewCommandRule extends ReductionRule {
	NewCommandRule(int[] pattern) {
		super(pattern);
	}

	@Override
	void apply(ParserState stacks)
		throws FromTeX.TeXParseException
	{
		// Pops go in reverse input order and drop the four braces, so the second argument comes
		// off before the first.
		popValue(stacks);
		final BoxList second = (BoxList) popValue(stacks);
		popValue(stacks);
		popValue(stacks);
		final BoxList first = (BoxList) popValue(stacks);
		popValue(stacks);
		final ParameterizedCommand2 c = (ParameterizedCommand2) popValue(stacks);
		CommandRegistry.process(stacks, c.command, c.parameters, first.boxes, second.boxes);
	}
}
