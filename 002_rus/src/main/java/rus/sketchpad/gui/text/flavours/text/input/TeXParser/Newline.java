package rus.sketchpad.gui.text.flavours.text.input.TeXParser;

/**
 * Ends the parameter list in the Command1Rule and Command2Rule patterns.
 */
public class Newline extends Token {
	static int id = registerClass(Newline.class);
	
	public Newline() {
		super();
	}

}
