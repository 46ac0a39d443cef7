/*
 * Turns formula input into tokens one character at a time, with no buffering. Each letter, digit
 * or symbol becomes its own text token, braces become group markers, and '^' and '_' become index
 * markers. A '$' emits MathShift and hands control to TextState, a backslash goes to
 * CommandNameState in math mode, and spaces or newlines go to a SpacingState that keeps math mode.
 */
package tex.states;

import rus.sketchpad.gui.text.flavours.text.input.FromTeX;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.BaseState;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.GcButtonListener;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.GroupEnd;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.MathShift;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.OptionsStart;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.ParserState;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.TokenList;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.WindowCloseListener;
import rus.sketchpad.gui.text.flavours.text.structure.IndexedExpression;

/**
 * Parser state inside a math formula ($...$).
 */
public class MathState extends BaseState {

    public MathState(TokenList texOps) {
        super(texOps, true);
    }

    @Override
    public ParserState onBackslash() throws FromTeX.TeXParseException {
        return new CommandNameState(tokens, true);
    }

    @Override
    public ParserState onLetter(char ch) throws FromTeX.TeXParseException {
        // Letters and digits pass true as textToken's second argument, symbols pass false.
        tokens.add(textToken(new String(new char[]{ch}), true));
        return this;
    }

    @Override
    public ParserState onDigit(int digit) throws FromTeX.TeXParseException {
        tokens.add(textToken(Integer.toString(digit), true));
        return this;
    }

    @Override
    public ParserState onSymbol(char ch) throws FromTeX.TeXParseException {
        if ('$' == ch) {
            tokens.add(new MathShift());
            return new TextState(tokens);
        }
        else if ('^' == ch) {
            // '^' and '_' add a marker for the top-right or bottom-right index, e.g. "x^2" gives
            // x, the TR marker, then 2.
            tokens.add(new GcButtonListener(IndexedExpression.IndexLocation.TR));
            return this;
        }
        else if ('_' == ch) {
            tokens.add(new GcButtonListener(IndexedExpression.IndexLocation.BR));
            return this;
        }
        else if ('-' == ch) {
            // The ASCII hyphen is replaced by U+2212, the Unicode minus sign.
            tokens.add(textToken("\u2212", false));
            return this;
        }
        tokens.add(textToken(new String(new char[]{ch}), false));
        return this;
    }

    @Override
    public ParserState onNewline() throws FromTeX.TeXParseException {
        // Whitespace adds no token here; SpacingState in math mode swallows it until the next real
        // character.
        return new SpacingState(tokens, true);
    }

    @Override
    public ParserState onSpace() throws FromTeX.TeXParseException {
        return new SpacingState(tokens, true);
    }

    @Override
    public ParserState onOpenBrace() throws FromTeX.TeXParseException {
        tokens.add(new WindowCloseListener());
        return new MathState(tokens);
    }

    @Override
    public ParserState onCloseBrace() throws FromTeX.TeXParseException {
        tokens.add(new GroupEnd());
        return new MathState(tokens);
    }

    @Override
    public ParserState onOpenBracket() throws FromTeX.TeXParseException {
        tokens.add(new OptionsStart());
        // Options opened here return to MathState once the list closes.
        return new OptionState(tokens, true);
    }
}
