package rus.sketchpad.gui.text.flavours.text.input.TeXParser;

/**
 * Opens a parameter list ("[") in the Command1Rule and Command2Rule patterns.
 */
public class SpaceToken extends Token {
	static int id = registerClass(SpaceToken.class);

	public SpaceToken() {
		super();
	}
}
