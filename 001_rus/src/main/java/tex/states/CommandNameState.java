/*
 * Collects a command name after a backslash and turns it into tokens once a brace or bracket ends
 * it. The names "left" and "right" instead take the next symbol, brace or bracket character as a
 * one-character LeftDelimiter or RightDelimiter, then return straight to a fresh MathState or
 * TextState picked by mathMode. Other names go through push, which validates them against
 * CommandTable. After that, an open brace adds a WindowCloseListener, and an open bracket adds an
 * OptionsStart and hands over to OptionState.
 */
package tex.states;

import rus.sketchpad.gui.text.flavours.text.input.FromTeX;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.BaseState;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.CommandTable;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.LeftDelimiter;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.OperationCommand;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.OptionsStart;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.ParserState;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.RightDelimiter;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.SpecialCommand;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.TokenList;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.WindowCloseListener;

/**
 * Reads a command name after a backslash; handles \left and \right delimiters.
 */
public class CommandNameState extends BaseState {

    /**
     * Each instance starts empty and is discarded once a handler returns another state.
     */
    private final StringBuffer command = new StringBuffer();

    public CommandNameState(TokenList texOps, boolean mathMode) {
        super(texOps, mathMode);
    }

    @Override
    public ParserState onLetter(char ch) throws FromTeX.TeXParseException {
        // A brace passed as a letter closes \left or \right, e.g. "\left{" gives
        // LeftDelimiter("{"); otherwise it joins the name.
        if (('{' == ch) || ('}' == ch)) {
            String com = command.toString();
            if ("left".equals(com) || "right".equals(com)) {
                addDelimiter(com, ch);
                return mathMode ? new MathState(tokens) : new TextState(tokens);
            }
        }
        command.append(ch);
        return this;
    }

    @Override
    public ParserState onDigit(int digit) throws FromTeX.TeXParseException {
        // append(int) adds decimal text, so digit 2 appends "2".
        command.append(digit);
        return this;
    }

    @Override
    public ParserState onSymbol(char ch) throws FromTeX.TeXParseException {
        final String com = command.toString();
        if ("left".equals(com) || "right".equals(com)) {
            addDelimiter(com, ch);
            return mathMode ? new MathState(tokens) : new TextState(tokens);
        }
        return super.onSymbol(ch);
    }

    /**
     * Throws on an empty name, an unknown name or a type other than 1 or 2, so only a valid
     * command adds a token.
     */
    private void push() throws FromTeX.TeXParseException {
        if (0 == command.length()) {
            throw new FromTeX.TeXParseException();
        }
        final String com = command.toString();
        if (!CommandTable.isKnown(com)) {
            throw new FromTeX.TeXParseException();
        }
        switch(CommandTable.typeOf(com)) {
            case 1:
                tokens.add(new OperationCommand(com));
                break;
            case 2:
                tokens.add(new SpecialCommand(com));
                break;
            default:
                throw new FromTeX.TeXParseException();
        }
    }

    /**
     * Every caller checks the name first, so the final throw is not reached from this class.
     */
    private void addDelimiter(String com, char ch) throws FromTeX.TeXParseException {
        if ("left".equals(com)) {
            tokens.add(new LeftDelimiter(new String(new char[]{ch})));
        }
        else if ("right".equals(com)) {
            tokens.add(new RightDelimiter(new String(new char[]{ch})));
        }
        else {
            throw new FromTeX.TeXParseException();
        }
    }

    @Override
    public ParserState onOpenBrace() throws FromTeX.TeXParseException {
        // push runs first so the command token precedes the group marker; a bad name throws before
        // anything is added.
        push();
        tokens.add(new WindowCloseListener());
        return mathMode ? new MathState(tokens) : new TextState(tokens);
    }

    @Override
    public ParserState onOpenBracket() throws FromTeX.TeXParseException {
        final String com = command.toString();
        // \left[ or \right[ uses the bracket as its delimiter instead of opening options.
        if ("left".equals(com) || "right".equals(com)) {
            addDelimiter(com, '[');
            return mathMode ? new MathState(tokens) : new TextState(tokens);
        }
        push();
        tokens.add(new OptionsStart());
        return new OptionState(tokens, mathMode);
    }

    @Override
    public ParserState onCloseBracket() throws FromTeX.TeXParseException {
        final String com = command.toString();
        if ("left".equals(com) || "right".equals(com)) {
            addDelimiter(com, ']');
            return mathMode ? new MathState(tokens) : new TextState(tokens);
        }
        return super.onCloseBracket();
    }
}
