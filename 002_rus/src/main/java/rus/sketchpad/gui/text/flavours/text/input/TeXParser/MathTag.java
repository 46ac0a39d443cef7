/*
 * Data-free marker token; two of them around a BoxList reduce to a math block.
 */
package rus.sketchpad.gui.text.flavours.text.input.TeXParser;

public class MathTag extends Token {
	static int id = registerClass(MathTag.class);
	
	public MathTag() {
		super();
	}

}
