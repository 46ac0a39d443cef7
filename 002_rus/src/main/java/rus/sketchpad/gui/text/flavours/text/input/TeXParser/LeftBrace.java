/*
 * Data-free marker token that opens a brace group in the rule patterns.
 */
package rus.sketchpad.gui.text.flavours.text.input.TeXParser;

public class LeftBrace extends Token {
	static int id = registerClass(LeftBrace.class);
	
	public LeftBrace() {
		super();
	}

}
