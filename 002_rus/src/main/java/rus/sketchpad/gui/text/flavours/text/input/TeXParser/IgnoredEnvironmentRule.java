package rus.sketchpad.gui.text.flavours.text.input.TeXParser;

import java.util.List;
import java.util.Map;

/**
 * \documentclass: the class name is read and dropped.
 */
final class IgnoredEnvironmentRule extends CommandDefinition {
	IgnoredEnvironmentRule(String command, int argumentCount) {
		super(command, argumentCount);
	}

	@Override
	void process(ParserState stacks, Map parameters, List... arguments) {
	}
}
