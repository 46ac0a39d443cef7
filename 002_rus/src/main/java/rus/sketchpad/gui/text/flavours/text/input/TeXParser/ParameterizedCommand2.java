/*
 * Command token with its own registered id, so the rule patterns can tell it apart from
 * NamedCommand; it can also be derived with merged parameters.
 */
package rus.sketchpad.gui.text.flavours.text.input.TeXParser;

public class ParameterizedCommand2 extends Command {
	static int id = registerClass(ParameterizedCommand2.class);

	public ParameterizedCommand2(final String command) {
		super(command);
	}
	
	ParameterizedCommand2(ParameterizedCommand2 base, ParameterMap parameters) {
		super(base, parameters);
	}
}
