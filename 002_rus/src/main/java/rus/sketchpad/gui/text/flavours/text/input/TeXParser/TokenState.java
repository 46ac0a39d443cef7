/*
 * Base for parser handler states. Every input event by default throws UnexpectedCharacterException
 * naming the kind of character that caused it, so a subclass overrides only the events it accepts
 * and returns the handler for the next character. States push their tokens into the ParserState
 * they share.
 */
package rus.sketchpad.gui.text.flavours.text.input.TeXParser;

import rus.sketchpad.gui.text.flavours.text.input.FromTeX;
import rus.sketchpad.gui.text.flavours.text.structure.ScriptBlock;
import rus.sketchpad.gui.text.format.FontFormat;

public abstract class TokenState implements TeXTokenHandler {
	protected final ParserState parserState;
	protected final boolean closing;
	
	protected TokenState(ParserState parserState, boolean closing) {
		this.parserState = parserState;
		this.closing = closing;
	}

	/**
	 * Each default names its event after the character Parser2 maps to it: whitespace to
	 * beginGroup, newline to endGroup, { to beginScript, [ to readCommand, = to skipSpaces, and so
	 * on.
	 */
	public TeXTokenHandler beginGroup()
		throws FromTeX.TeXParseException
	{
		throw new FromTeX.UnexpectedCharacterException(this, "whitespace");
	}
	
	public TeXTokenHandler endGroup()
		throws FromTeX.TeXParseException
	{
		throw new FromTeX.UnexpectedCharacterException(this, "newline");
	}

	public TeXTokenHandler beginScript()
		throws FromTeX.TeXParseException
	{
		throw new FromTeX.UnexpectedCharacterException(this, "{");
	}
	
	public TeXTokenHandler readCommand()
		throws FromTeX.TeXParseException
	{
		throw new FromTeX.UnexpectedCharacterException(this, "[");
	}
	
	public TeXTokenHandler readArgument()
		throws FromTeX.TeXParseException
	{
		throw new FromTeX.UnexpectedCharacterException(this, "]");
	}
	
	public TeXTokenHandler endScript()
		throws FromTeX.TeXParseException
	{
		throw new FromTeX.UnexpectedCharacterException(this, "}");
	}

	public TeXTokenHandler skipSpaces()
		throws FromTeX.TeXParseException
	{
		throw new FromTeX.UnexpectedCharacterException(this, "=");
	}
	
	public TeXTokenHandler addNumber(int arg)
		throws FromTeX.TeXParseException
	{
		throw new FromTeX.UnexpectedCharacterException(this, "digit " + arg);
	}

	public TeXTokenHandler addSymbol(char arg)
		throws FromTeX.TeXParseException
	{
		throw new FromTeX.UnexpectedCharacterException(this, "punctuation sign '" + arg + "'");
	}

	public TeXTokenHandler addChar(char arg)
		throws FromTeX.TeXParseException
	{
		throw new FromTeX.UnexpectedCharacterException(this, "letter '" + arg + "'");
	}

	/**
	 * Parser2 calls this for a backslash that starts no escape, including a trailing one.
	 */
	public TeXTokenHandler beginBrace()
		throws FromTeX.TeXParseException
	{
		throw new FromTeX.UnexpectedCharacterException(this, "backslash");
	}

	/**
	 * Parser2 calls this at end of input, hence the eof text; any state that can legally end the
	 * input must override it.
	 */
	public TeXTokenHandler endBrace()
		throws FromTeX.TeXParseException
	{
		throw new FromTeX.UnexpectedCharacterException(this, "eof");
	}

	/**
	 * Builds one ScriptBlock with the default font over the whole string and wraps it in a
	 * BoxList. The closing parameter shadows the field of the same name.
	 */
	protected BoxList createText(final String s, boolean closing) {
		ScriptBlock o = new ScriptBlock(s);
		o.applyFormat(FontFormat.createDefault(), 0, s.length(), 0);
		return new BoxList(o, closing);
	}
}
