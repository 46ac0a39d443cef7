package tex.state;

import rus.sketchpad.gui.text.flavours.text.input.FromTeX.TeXParseException;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.ParagraphBreak;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.MathTag;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.ParserState;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.TokenState;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.TeXTokenHandler;

// ---------- public classes follow ----------

public class SpaceSkipState extends TokenState
{
    /**
     * False with the two-argument constructor. True with the one-argument constructor, which
     * always runs in text mode.
     */
    private final boolean implicit;

    public SpaceSkipState (ParserState ps, boolean closing)
    {
        super (ps, closing);
        this.implicit = false;
    }

    public SpaceSkipState (ParserState ps)
    {
        super (ps, false);
        this.implicit = true;
    }

    @Override
    public TeXTokenHandler beginGroup () throws TeXParseException
    {
        return this;
    }

    @Override
    public TeXTokenHandler endGroup () throws TeXParseException
    {
        // In math, further group ends are absorbed.
        if (super.closing)
        {
            return this.beginGroup ();
        }
        // In text, a group end that reaches an implicit skip state adds a ParagraphBreak. E.g. two
        // endGroup calls in a row from TextState give one break, and each later one adds another.
        if (this.implicit)
        {
            super.parserState.push (new ParagraphBreak ());
        }
        return new SpaceSkipState (super.parserState);
    }

    @Override
    public TeXTokenHandler addChar (char c) throws TeXParseException
    {
        // Only an explicit text-mode skip replaces the skipped run with a single space before the
        // next char.
        if (! super.closing && ! this.implicit)
        {
            super.parserState.push (super.createText (" ", false));
        }
        return (super.closing ? new MathState (super.parserState) : new TextState (super.parserState)).addChar (c);
    }

    @Override
    public TeXTokenHandler skipSpaces () throws TeXParseException
    {
        // Passed on as the character '=', so it gets the same spacing and mode handoff.
        return this.addChar ('=');
    }
    
    @Override
    public TeXTokenHandler addNumber (int n) throws TeXParseException
    {
        // n must be 0 to 9. Any other value throws StringIndexOutOfBoundsException.
        return this.addChar ("0123456789".charAt (n));
    }

    @Override
    public TeXTokenHandler addSymbol (char c) throws TeXParseException
    {
        if ('$' == c)
        {
            if (! super.closing && ! this.implicit)
            {
                super.parserState.push (super.createText (" ", false));
            }
            super.parserState.push (new MathTag ());
            // '$' switches mode: math goes back to text, and text enters math.
            return (super.closing ? (TokenState) new TextState (super.parserState) : (TokenState) new MathState (super.parserState));
        }

        return super.addSymbol (c);
    }            

    @Override
    public TeXTokenHandler beginBrace () throws TeXParseException
    {
        return (new CommandState (super.parserState, super.closing));
    }

    @Override
    public TeXTokenHandler endBrace () throws TeXParseException
    {
        // Closing braces are ignored here.
        return this;
    }
}

// end of SpaceSkipState.java
