/*
 * Token for a closing delimiter, which keeps its symbol string.
 */
package rus.sketchpad.gui.text.flavours.text.input.TeXParser;

public class RightBracket extends Token {
	static int id = registerClass(RightBracket.class);

	final String symbol;

	public RightBracket(final String symbol) {
		super();
		this.symbol = symbol;
	}
}
