/*
 * Token carrying the value half of a name/value parameter pair.
 */
package rus.sketchpad.gui.text.flavours.text.input.TeXParser;

public class ParameterValue extends Token {
	static int id = registerClass(ParameterValue.class);

	final String value;
	
	public ParameterValue(final String value) {
		super();
		this.value = value;
	}
}
