/*
 * Collects one parameter value, character by character, after a parameter name has been read, and
 * pushes it to the shared parser state as a ParameterValue. A comma or a group start closes the
 * value and returns control to IdentifierState for the next name, so names and values alternate
 * between the two states. readArgument closes the last value, adds a Newline, and resumes math or
 * text mode according to the closing flag.
 */
package tex.state;

import rus.sketchpad.gui.text.flavours.text.input.FromTeX.TeXParseException;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.Newline;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.ParameterValue;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.ParserState;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.TokenState;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.TeXTokenHandler;

// ---------- public classes follow ----------

public class ArgumentState extends TokenState
{
    /**
     * Value text read so far. Digits are appended in decimal form, so addNumber(12) adds "12".
     */
    private final StringBuffer buffer = new StringBuffer ();

    public ArgumentState (ParserState ps, boolean closing)
    {
        super (ps, closing);
    }

    @Override
    public TeXTokenHandler addChar (char c) throws TeXParseException
    {
        this.buffer.append (c);
        return this;
    }

    @Override
    public TeXTokenHandler addNumber (int n) throws TeXParseException
    {
        this.buffer.append (n);
        return this;
    }

    /**
     * Every way out of this state goes through here. A value with no characters is a parse error,
     * so a name followed directly by a comma fails.
     */
    private void push () throws TeXParseException
    {
        if (0 == this.buffer.length ())
        {
            throw new TeXParseException ();
        }
        super.parserState.push (new ParameterValue (this.buffer.toString ()));
    }

    @Override
    public TeXTokenHandler beginGroup () throws TeXParseException
    {
        this.push ();
        return new IdentifierState (super.parserState, super.closing);
    }

    @Override
    public TeXTokenHandler addSymbol (char c) throws TeXParseException
    {
        if (',' == c)
        {
            this.push ();
            return new IdentifierState (super.parserState, super.closing);
        }
            
        // Only these two symbols may appear inside a value, which allows values such as "-1.5".
        // Any other symbol throws.
        if ('.' == c || '-' == c)
        {
            this.buffer.append (c);
            return this;
        }

        throw new TeXParseException ();
    }

    @Override
    public TeXTokenHandler readArgument () throws TeXParseException
    {
        this.push ();

        super.parserState.push
        (
            new Newline ()
        );

        // The casts give both branches of the conditional the common type TokenState.
        return (super.closing ? (TokenState)  new MathState (super.parserState) : (TokenState) new  TextState (super.parserState));
    }
}
    
// end of ArgumentState.java
