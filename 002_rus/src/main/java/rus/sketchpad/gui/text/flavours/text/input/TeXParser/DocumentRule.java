/*
 * Handles the document-closing command: its parameters and arguments are unused, and the pushed
 * paragraph break ends the last paragraph as an empty line would.
 */
package rus.sketchpad.gui.text.flavours.text.input.TeXParser;

import java.util.List;
import java.util.Map;

import rus.sketchpad.gui.text.flavours.text.input.FromTeX;

/**
 * \end: closing the document ends its last paragraph.
 */
final class DocumentRule extends CommandDefinition {
	DocumentRule(String command, int argumentCount) {
		super(command, argumentCount);
	}

	@Override
	void process(ParserState stacks, Map parameters, List... arguments)
		throws FromTeX.TeXParseException
	{
		stacks.push(new ParagraphBreak());
	}
}
