/*
 * Base for named command handlers. Each instance registers itself in CommandRegistry under its
 * name while it is built, and replaces any earlier handler with that name.
 */
package rus.sketchpad.gui.text.flavours.text.input.TeXParser;

import java.util.List;
import java.util.Map;

import rus.sketchpad.gui.text.flavours.text.input.FromTeX;

abstract class CommandDefinition {
	final int argumentCount;
	
	protected CommandDefinition(String command, int argumentCount) {
		CommandRegistry.commandsByName.put(command, this);
		this.argumentCount = argumentCount;
	}
	
	abstract void process(ParserState stacks, Map parameters, List... arguments) throws FromTeX.TeXParseException;
	
}
