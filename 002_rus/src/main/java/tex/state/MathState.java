/*
 * Handles tokens inside math mode, pushing each character, number and symbol straight to the
 * shared parser state as its own text item instead of buffering them. '$' pushes a MathTag and
 * returns to TextState, while '^' and '_' push IndexToken markers for top-right and bottom-right
 * indices. Transitions to other states pass closing=true, and those states use that flag to come
 * back to a MathState rather than a TextState.
 */
package tex.state;

import rus.sketchpad.gui.text.flavours.text.input.FromTeX.TeXParseException;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.ParserState;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.MathTag;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.IndexToken;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.LeftBrace;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.RightBrace;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.SpaceToken;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.TokenState;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.TeXTokenHandler;
import rus.sketchpad.gui.text.flavours.text.structure.IndexedExpression.IndexLocation;

// ---------- public classes follow ----------

public class MathState extends TokenState
{
    public MathState (ParserState ps)
    {
        super (ps, true);
    }

    @Override
    public TeXTokenHandler beginBrace () throws TeXParseException
    {
        return new CommandState (super.parserState, true);
    }

    @Override
    public TeXTokenHandler addChar (char c) throws TeXParseException
    {
        // Letters and digits pass true as the second createText argument, whereas symbols pass
        // false, so the two kinds differ in that argument.
        super.parserState.push (super.createText (new String (new char [] { c }), true));
        return this;
    }

    @Override
    public TeXTokenHandler addNumber (int n) throws TeXParseException
    {
        super.parserState.push (super.createText (Integer.toString (n), true));
        return this;
    }

    @Override
    public TeXTokenHandler addSymbol (char c) throws TeXParseException
    {
        if ('$' == c)
        {
            // This MathTag pairs with the one TextState pushed at the opening '$', so "$x$" yields
            // MathTag, "x", MathTag.
            super.parserState.push (new MathTag ());
            return (new TextState (super.parserState));
        }

        if ('^' == c)
        {
            super.parserState.push (new IndexToken (IndexLocation.TR));
            return this;
        }

        if ('_' == c)
        {
            super.parserState.push (new IndexToken (IndexLocation.BR));
            return this;
        }

        if ('-' == c)
        {
            // A hyphen becomes U+2212, the Unicode minus sign, so "a-b" yields the items "a",
            // minus sign, "b".
            super.parserState.push (super.createText ("\u2212", false));
            return this;          
        }
            
        // Any other symbol, such as '+' or '=', is pushed unchanged as its own one-character item.
        super.parserState.push (super.createText (new String (new char [] { c }), false));
        return this;
    }

    @Override
    public TeXTokenHandler endGroup () throws TeXParseException
    {
        return new SpaceSkipState (super.parserState, true);
    }

    @Override
    public TeXTokenHandler beginGroup () throws TeXParseException
    {
        return new SpaceSkipState (super.parserState, true);
    }

    @Override
    public TeXTokenHandler beginScript () throws TeXParseException
    {
        // Script start and end only push the LeftBrace or RightBrace marker, and math mode
        // continues inside and after the script.
        super.parserState.push (new LeftBrace ());
        return new MathState (super.parserState);
    }    

    @Override
    public TeXTokenHandler endScript () throws TeXParseException
    {
        super.parserState.push (new RightBrace ());
        return new MathState (super.parserState);
    }    

    @Override
    public TeXTokenHandler readCommand () throws TeXParseException
    {
        super.parserState.push (new SpaceToken ());
        return new IdentifierState (super.parserState, true);
    }    
}

// end of MathState.java
