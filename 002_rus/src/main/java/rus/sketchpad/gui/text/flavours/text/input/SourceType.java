package rus.sketchpad.gui.text.flavours.text.input;

/**
 * Kinds of source from which formatted text is built.
 */
public enum SourceType {
	/** TeX markup: text with formulas between $ signs. */
	TeX_MARKUP,
	/** An expression of the expression language, shown as a formula. */
	EXPRESSION,
	/** HTML markup. */
	HTML_MARKUP
}
