/*
 * Token carrying the name half of a name/value parameter pair.
 */
package rus.sketchpad.gui.text.flavours.text.input.TeXParser;

public class ParameterName extends Token {
	static int id = registerClass(ParameterName.class);
	
	final String name;
	
	public ParameterName(String name) {
		super();
		this.name = name;
	}
}
