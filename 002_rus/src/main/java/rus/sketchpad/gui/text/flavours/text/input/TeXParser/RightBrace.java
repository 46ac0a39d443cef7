/*
 * Data-free marker token that closes a brace group in the rule patterns.
 */
package rus.sketchpad.gui.text.flavours.text.input.TeXParser;

public class RightBrace extends Token {
	static int id = registerClass(RightBrace.class);
	
	public RightBrace() {
		super();
	}
}
