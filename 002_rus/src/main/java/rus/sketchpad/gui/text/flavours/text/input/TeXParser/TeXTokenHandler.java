package rus.sketchpad.gui.text.flavours.text.input.TeXParser;

import rus.sketchpad.gui.text.flavours.text.input.FromTeX;

/**
 * Token handler of the TeX parser.
 */
public interface TeXTokenHandler {
    // Parsing event callback

    public TeXTokenHandler beginGroup() throws FromTeX.TeXParseException;
    /**
     * Every callback returns a TeXTokenHandler instead of void, so calls can be chained or another
     * handler handed back. Any callback may reject the input by throwing
     * FromTeX.TeXParseException.
     */
    public TeXTokenHandler endGroup() throws FromTeX.TeXParseException;
    public TeXTokenHandler addChar( char a ) throws FromTeX.TeXParseException;
    public TeXTokenHandler addSymbol( char latinTranslation ) throws FromTeX.TeXParseException;
    public TeXTokenHandler skipSpaces() throws FromTeX.TeXParseException;
    public TeXTokenHandler readCommand() throws FromTeX.TeXParseException;
    public TeXTokenHandler readArgument() throws FromTeX.TeXParseException;
    public TeXTokenHandler beginScript() throws FromTeX.TeXParseException;
    public TeXTokenHandler endScript() throws FromTeX.TeXParseException;
    public TeXTokenHandler addNumber( int number ) throws FromTeX.TeXParseException;
    public TeXTokenHandler beginBrace() throws FromTeX.TeXParseException;
    public TeXTokenHandler endBrace() throws FromTeX.TeXParseException;
}
