/*
 * Swallows a run of whitespace and decides what it becomes once the next real character arrives.
 * In math mode it adds nothing. In text mode, a state entered after a space inserts a single " "
 * text token before the next letter, digit, '=' or '$'. A state entered after a newline inserts
 * nothing and turns each further newline into a ParagraphBreak.
 */
package tex.states;

import rus.sketchpad.gui.text.flavours.text.input.FromTeX;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.BaseState;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.MathShift;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.ParagraphBreak;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.ParserState;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.TokenList;

/**
 * Skips whitespace; in text mode a second line break yields a paragraph break.
 */
public class SpacingState extends BaseState {

    // true when entered after a line break in text mode
    private final boolean standalone;

    /**
     * Entered after a space in text mode, or after any whitespace in math mode.
     */
    public SpacingState(TokenList texOps, boolean mathMode) {
        super(texOps, mathMode);
        standalone = false;
    }

    public SpacingState(TokenList texOps) {
        super(texOps, false);
        standalone = true;
    }

    @Override
    public ParserState onSpace() throws FromTeX.TeXParseException {
        return this;
    }

    @Override
    public ParserState onNewline() throws FromTeX.TeXParseException {
        if (mathMode) {
            return onSpace();
        }
        if (standalone) {
            tokens.add(new ParagraphBreak());
        }
        // Example: "a\n\nb" gives "a", one ParagraphBreak, then "b", with no space token.
        return new SpacingState(tokens);
    }

    @Override
    public ParserState onLetter(char ch) throws FromTeX.TeXParseException {
        if (!mathMode && !standalone) {
            tokens.add(textToken(" ", false));
        }
        // A fresh state for the current mode takes the character, so "a  b" gives "a", " ", "b".
        return (mathMode ? new MathState(tokens) : new TextState(tokens)).onLetter(ch);
    }

    @Override
    public ParserState onEquals() throws FromTeX.TeXParseException {
        return onLetter('=');
    }

    @Override
    public ParserState onDigit(int digit) throws FromTeX.TeXParseException {
        // Digits 0 to 9 map to their characters; any other value makes charAt throw.
        return onLetter("0123456789".charAt(digit));
    }

    @Override
    public ParserState onSymbol(char ch) throws FromTeX.TeXParseException {
        if ('$' == ch) {
            if (!mathMode && !standalone) {
                tokens.add(textToken(" ", false));
            }
            tokens.add(new MathShift());
            return mathMode ? new TextState(tokens) : new MathState(tokens);
        }
        return super.onSymbol(ch);
    }

    @Override
    public ParserState onBackslash() throws FromTeX.TeXParseException {
        return new CommandNameState(tokens, mathMode);
    }

    @Override
    public ParserState onEnd() throws FromTeX.TeXParseException {
        // Trailing whitespace adds no token.
        return this;
    }
}
