/*
 * Collects a run of letters and digits in text mode and emits it as one text token before any
 * other event is handled. Each handler that flushes returns a fresh state rather than clearing the
 * buffer, so flushed text is never emitted twice. A '$' switches to MathState, a backslash to
 * CommandNameState, a '[' to OptionState and whitespace to SpacingState. Braces emit
 * WindowCloseListener or GroupEnd and continue in a new TextState.
 */
package tex.states;

import rus.sketchpad.gui.text.flavours.text.input.FromTeX;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.BaseState;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.GroupEnd;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.MathShift;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.OptionsStart;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.ParserState;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.TokenList;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.WindowCloseListener;

/**
 * Parser state for plain text; collected text is flushed before any other token.
 */
public class TextState extends BaseState {

    /**
     * Pending text not yet added as a token; empty means nothing to flush.
     */
    private final StringBuffer text = new StringBuffer();

    public TextState(TokenList texOps) {
        super(texOps, false);
    }

    @Override
    public ParserState onBackslash() throws FromTeX.TeXParseException {
        if (0 != text.length()) {
            // Text must be flushed first so it stays ahead of the command's tokens.
            tokens.add(textToken(text.toString(), false));
        }
        return new CommandNameState(tokens, false);
    }

    @Override
    public ParserState onLetter(char ch) throws FromTeX.TeXParseException {
        text.append(ch);
        return this;
    }

    @Override
    public ParserState onDigit(int digit) throws FromTeX.TeXParseException {
        // append(int) adds decimal text, so "x2" accumulates as "x2" in one token.
        text.append(digit);
        return this;
    }

    @Override
    public ParserState onSymbol(char ch) throws FromTeX.TeXParseException {
        if (0 != text.length()) {
            tokens.add(textToken(text.toString(), false));
        }
        if ('$' == ch) {
            tokens.add(new MathShift());
            return new MathState(tokens);
        }
        // Every other symbol becomes its own token, e.g. "ab,c" gives "ab", ",", "c".
        tokens.add(textToken(new String(new char[]{ch}), false));
        return new TextState(tokens);
    }

    @Override
    public ParserState onNewline() throws FromTeX.TeXParseException {
        if (0 != text.length()) {
            tokens.add(textToken(text.toString(), false));
        }
        // A newline enters the newline variant of SpacingState and a space the space variant, so
        // only a space puts a " " between words.
        return new SpacingState(tokens);
    }

    @Override
    public ParserState onSpace() throws FromTeX.TeXParseException {
        if (0 != text.length()) {
            tokens.add(textToken(text.toString(), false));
        }
        return new SpacingState(tokens, mathMode);
    }

    @Override
    public ParserState onOpenBrace() throws FromTeX.TeXParseException {
        if (0 != text.length()) {
            tokens.add(textToken(text.toString(), false));
        }
        tokens.add(new WindowCloseListener());
        return new TextState(tokens);
    }

    @Override
    public ParserState onCloseBrace() throws FromTeX.TeXParseException {
        if (0 != text.length()) {
            tokens.add(textToken(text.toString(), false));
        }
        tokens.add(new GroupEnd());
        return new TextState(tokens);                
    }

    @Override
    public ParserState onOpenBracket() throws FromTeX.TeXParseException {
        if (0 != text.length()) {
            tokens.add(textToken(text.toString(), false));
        }
        tokens.add(new OptionsStart());
        return new OptionState(tokens, mathMode);  
    }

    @Override
    public ParserState onEnd() throws FromTeX.TeXParseException {
        if (0 != text.length()) {
            tokens.add(textToken(text.toString(), false));
        }
        // Returns null after the last flush, whereas SpacingState.onEnd returns itself.
        return null;
    }
}
