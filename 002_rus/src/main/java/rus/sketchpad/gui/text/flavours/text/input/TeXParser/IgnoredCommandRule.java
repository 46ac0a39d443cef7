package rus.sketchpad.gui.text.flavours.text.input.TeXParser;

import java.util.List;
import java.util.Map;

/**
 * \begin: opening an environment adds nothing to the text.
 */
final class IgnoredCommandRule extends CommandDefinition {
	IgnoredCommandRule(String command, int argumentCount) {
		super(command, argumentCount);
	}

	@Override
	void process(ParserState stacks, Map parameters, List... arguments) {
	}
}
