package rus.sketchpad.gui.text.flavours.text.input.TeXParser;

public class SymbolToken extends Token {
	static int id = registerClass(SymbolToken.class);

	/**
	 * The opening delimiter as written after \left. DelimitedRule pairs it with a RightBracket.
	 */
	final String symbol;

	public SymbolToken(final String symbol) {
		super();
		this.symbol = symbol;
	}
}
