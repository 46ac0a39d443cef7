/*
 * Accumulates a command name after a beginBrace event in TextState or MathState, then turns it
 * into a token on the shared parser state. The names "left" and "right" act as delimiter prefixes:
 * the next brace character, symbol, readCommand or readArgument event is pushed as an opening
 * SymbolToken or as a RightBracket. Control then returns to math or text mode according to the
 * closing flag. Any other name is looked up in CommandRegistry when a script begins or readCommand
 * arrives, and is pushed as a command taking one or two arguments.
 */
package tex.state;

import rus.sketchpad.gui.text.flavours.text.input.FromTeX.TeXParseException;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.CommandRegistry;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.LeftBrace;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.NamedCommand;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.ParameterizedCommand2;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.ParserState;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.RightBracket;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.SpaceToken;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.SymbolToken;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.TokenState;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.TeXTokenHandler;

// ---------- public classes follow ----------

public class CommandState extends TokenState
{
    private final StringBuffer commandName = new StringBuffer ();

    public CommandState (ParserState ps, boolean closing)
    {
        super (ps, closing);
    }
        
    @Override
    public TeXTokenHandler addChar (char c) throws TeXParseException
    {
        // A brace ends the name only after "left" or "right", where it is the delimiter itself.
        // After any other name it is kept as part of the name.
        if ('{' == c || '}' == c)
        {
            String s = this.commandName.toString ();
            if ("left".equals (s) || "right".equals (s))
            {
                this.emitDelimiter (s, c);
                return (super.closing ? new MathState (super.parserState) : new TextState (super.parserState));
            }
        }
        this.commandName.append (c);
        return this;
    }

    @Override
    public TeXTokenHandler addNumber (int n) throws TeXParseException
    {
        this.commandName.append (n);
        return this;
    }

    @Override
    public TeXTokenHandler addSymbol (char c) throws TeXParseException
    {
        String s = this.commandName.toString ();
        // For ordinary names, symbols fall through to the inherited TokenState handling.
        if (! "left".equals (s) && ! "right".equals (s))
        {
            return super.addSymbol (c);
        }

        this.emitDelimiter (s, c);
        return (super.closing ? new MathState (super.parserState) : new TextState (super.parserState));
    }

    /**
     * Throws on an empty name, on a name unknown to CommandRegistry, or on an argument count other
     * than 1 or 2. For example, a registered name with count 3 reaches the default branch and
     * throws.
     */
    private void push () throws TeXParseException
    {
        if (0 == this.commandName.length ())
        {
            throw new TeXParseException ();
        }
        
        String s = this.commandName.toString ();

        if (! CommandRegistry.isDefined (s))
        {
            throw new TeXParseException ();
        }

        int n = CommandRegistry.getArgumentCount (s);

        switch (n)
        {
        case (1):
          super.parserState.push (new NamedCommand (s));
          break;

        case (2):
          super.parserState.push (new ParameterizedCommand2 (s));
          break;

        default:
          throw new TeXParseException ();
        }
    }

    /**
     * Wraps the delimiter character in a one-character string. "left" with '(' pushes SymbolToken
     * "(", while "right" with ')' pushes RightBracket ")".
     */
    private void emitDelimiter (String s, char c) throws TeXParseException
    {
        if ("left".equals (s))
        {
            super.parserState.push (new SymbolToken (new String (new char [] { c })));
            return;
        }
        if ("right".equals (s))
        {
            super.parserState.push (new RightBracket (new String (new char [] { c })));
            return;
        }
        throw new TeXParseException ();
    }

    @Override
    public TeXTokenHandler beginScript () throws TeXParseException
    {
        // The command token must precede the LeftBrace so that the script content follows the
        // command in the parser state.
        this.push ();
        super.parserState.push (new LeftBrace ());
        return (super.closing ? new MathState (super.parserState) : new TextState (super.parserState));
    }

    @Override
    public TeXTokenHandler readCommand () throws TeXParseException
    {
        // After "left" or "right", this event stands for the '[' delimiter, just as readArgument
        // below stands for ']'.
        String s = this.commandName.toString ();
        if ("left".equals (s) || "right".equals (s))
        {
            this.emitDelimiter (s, '[');
            return (super.closing ? new MathState (super.parserState) : new TextState (super.parserState));
        }
        // Other names are pushed and followed by a SpaceToken, then IdentifierState reads named
        // parameters, as TextState.readCommand also does.
        this.push ();
        super.parserState.push (new SpaceToken ());
        return new IdentifierState (super.parserState, super.closing);
    }

    @Override
    public TeXTokenHandler readArgument () throws TeXParseException
    {
        String s = this.commandName.toString ();
        if ("left".equals (s) || "right".equals (s))
        {
            this.emitDelimiter (s, ']');
            return (super.closing ? new MathState (super.parserState) : new TextState (super.parserState));
        }
        return super.readArgument ();
    }
}

// end of CommandState.java
