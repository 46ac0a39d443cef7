package rus.sketchpad.gui.text.flavours.text.input.TeXParser;

/**
 * A command that takes one braced argument.
 */
public class NamedCommand extends Command {
	static int id = registerClass(NamedCommand.class);

	public NamedCommand(final String command) {
		super(command);
	}

	/**
	 * Keeps the base's command name and merges the parsed parameters over the base's own.
	 */
	NamedCommand(NamedCommand base, ParameterMap parameters) {
		super(base, parameters);
	}
}
