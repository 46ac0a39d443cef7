/*
 * Base for command tokens: a command name plus its key/value parameters, and a constructor that
 * derives a new command carrying extra parameters.
 */
package rus.sketchpad.gui.text.flavours.text.input.TeXParser;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

abstract class Command extends Token {
	final String command;
	final Map parameters;
	
	public Command(String command) {
		super();
		this.command = command;
		parameters = Collections.EMPTY_MAP;
	}
	
	Command(Command base, ParameterMap parameters) {
		super();
		this.command = base.command;
		// The map is sized for both sources, and the new parameters are put in last so they
		// replace base entries with the same key.
		this.parameters = new HashMap(base.parameters.size() + parameters.parameters.size());
		this.parameters.putAll(base.parameters);
		this.parameters.putAll(parameters.parameters);
	}
}
