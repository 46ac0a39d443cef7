/*
 * Accumulates ordinary text characters and digits into one buffer, then pushes them as a single
 * text item to the shared parser state when a structural event arrives, so "ab$" yields one "ab"
 * item before the MathTag. Every flushing method leaves this state, by returning a new state or
 * null, so the buffer is never cleared and yet never emitted twice. '$' switches to MathState,
 * beginBrace to CommandState and readCommand to IdentifierState. endBrace flushes and returns null
 * instead of a successor.
 */
package tex.state;

import rus.sketchpad.gui.text.flavours.text.input.FromTeX.TeXParseException;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.SpaceToken;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.MathTag;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.LeftBrace;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.ParserState;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.RightBrace;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.TokenState;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.TeXTokenHandler;

// ---------- public classes follow ----------

public class TextState extends TokenState
{
    /**
     * Pending text not yet pushed. The flush steps only read it and never reset it.
     */
    private final StringBuffer text = new StringBuffer ();
        
    public TextState (ParserState ps)
    {
        super (ps, false);
    }

    @Override
    public TeXTokenHandler beginBrace () throws TeXParseException
    {
        // The flush must happen before CommandState starts, or the pending text would land after
        // the command token.
        if (0 != this.text.length ())
        {
            super.parserState.push (super.createText (this.text.toString (), false));
        }
        return new CommandState (super.parserState, false);
    }

    @Override
    public TeXTokenHandler addChar (char c) throws TeXParseException
    {
        this.text.append (c);
        return this;
    }

    @Override
    public TeXTokenHandler addNumber (int n) throws TeXParseException
    {
        this.text.append (n);
        return this;
    }

    @Override
    public TeXTokenHandler addSymbol (char c) throws TeXParseException
    {
        // For example, "ab," pushes "ab" and then ",", and the returned TextState starts with an
        // empty buffer.
        if (0 != this.text.length ())
        {
            super.parserState.push (super.createText (this.text.toString (), false));
        }

        // The MathTag marks the switch into math mode, and MathState pushes the matching tag at
        // the closing '$'.
        if ('$' == c)
        {
            super.parserState.push (new MathTag ());
            return (new MathState (super.parserState));
        }

        super.parserState.push (super.createText (new String (new char [] { c }), false));
        return new TextState (super.parserState);
    }

    @Override
    public TeXTokenHandler endGroup () throws TeXParseException
    {
        if (0 != this.text.length ())
        {
            super.parserState.push (super.createText (this.text.toString (), false));
        }

        // Text is flushed before the group boundary so that it stays ahead of whatever
        // SpaceSkipState pushes next.
        return new SpaceSkipState (super.parserState);
    }

    @Override
    public TeXTokenHandler beginGroup () throws TeXParseException
    {
        if (0 != this.text.length ())
        {
            super.parserState.push (super.createText (this.text.toString (), false));
        }

        return new SpaceSkipState (super.parserState, super.closing);
    }

    @Override
    public TeXTokenHandler beginScript () throws TeXParseException
    {
        if (0 != this.text.length ())
        {
            super.parserState.push (super.createText (this.text.toString (), false));
        }

        // Text read before the LeftBrace belongs outside the script, which is why it is flushed
        // first. A new TextState collects the script content.
        super.parserState.push (new LeftBrace ());
        return new TextState (super.parserState);
    }

    @Override
    public TeXTokenHandler endScript () throws TeXParseException
    {
        if (0 != this.text.length ())
        {
            super.parserState.push (super.createText (this.text.toString (), false));
        }

        // The same ordering holds at the script end: pending script text is pushed before the
        // RightBrace that closes it.
        super.parserState.push (new RightBrace ());
        return new TextState (super.parserState);
    }

    @Override
    public TeXTokenHandler readCommand () throws TeXParseException
    {
        if (0 != this.text.length ())
        {
            super.parserState.push (super.createText (this.text.toString (), false));
        }

        // The SpaceToken separates the flushed text from the named parameters that IdentifierState
        // reads next.
        super.parserState.push (new SpaceToken ());
        return new IdentifierState (super.parserState, super.closing);
    }

    @Override
    public TeXTokenHandler endBrace () throws TeXParseException
    {
        if (0 != this.text.length ())
        {
            super.parserState.push (super.createText (this.text.toString (), false));
        }
        // The pending text is pushed before returning, since there is no successor state to carry
        // it.
        return null;
    }
}

// end of TextState.java
