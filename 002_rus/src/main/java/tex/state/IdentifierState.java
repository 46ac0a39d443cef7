/*
 * Reads a parameter name made of letters, digits and '-'. At the first skipSpaces event it pushes
 * the name as a ParameterName and moves to ArgumentState for its value. It is entered after a
 * command or after a finished value, so names and values alternate until readArgument.
 */
package tex.state;

import rus.sketchpad.gui.text.flavours.text.input.FromTeX.TeXParseException;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.ParameterName;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.ParserState;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.TokenState;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.TeXTokenHandler;

// ---------- public classes follow ----------

public class IdentifierState extends TokenState
{
    private StringBuffer name = new StringBuffer ();

    public IdentifierState (ParserState ps, boolean closing)
    {
        super (ps, closing);
    }

    /**
     * A group start is ignored, so the name keeps accumulating in the same buffer.
     */
    @Override
    public TeXTokenHandler beginGroup () throws TeXParseException
    {
        return this;
    }

    @Override
    public TeXTokenHandler addChar (char c) throws TeXParseException
    {
        this.name.append (c);
        return this;
    }

    @Override
    public TeXTokenHandler addNumber (int n) throws TeXParseException
    {
        this.name.append (n);
        return this;
    }

    @Override
    public TeXTokenHandler addSymbol (char c) throws TeXParseException
    {
        if ('-' == c)
        {
            this.name.append (c);
            return this;
        }

        throw new TeXParseException ();
    }

    @Override
    public TeXTokenHandler skipSpaces () throws TeXParseException
    {
        // A space before any name character is an error, because an empty ParameterName would have
        // no value to bind.
        if (0 == this.name.length ())
        {
            throw new TeXParseException ();
        }
        
        super.parserState.push (new ParameterName (this.name.toString ()));

        return new ArgumentState (super.parserState, super.closing);
    }

    @Override
    public TeXTokenHandler readArgument () throws TeXParseException
    {
        // readArgument is accepted only before a name has started, which ends the parameter list.
        // A half-read name such as "wid" throws.
        if (0 != this.name.length ())
        {
            throw new TeXParseException ();
        }

        return new TextState (super.parserState);
    }
}

// end of IdentifierState.java
