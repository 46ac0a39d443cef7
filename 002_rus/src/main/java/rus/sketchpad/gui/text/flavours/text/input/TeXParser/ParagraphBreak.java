package rus.sketchpad.gui.text.flavours.text.input.TeXParser;

/**
 * Ends a paragraph: an empty line, or the end of the document.
 */
public class ParagraphBreak extends Token {
	static int id = registerClass(ParagraphBreak.class);

	public ParagraphBreak() {
		super();
	}
}
