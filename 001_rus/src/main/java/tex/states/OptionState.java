/*
 * Reads an option name inside [...] and passes control back and forth with NumberListState. An '='
 * emits the name as OptionName and moves on to the value, and each value returns here for the next
 * name. Names may hold letters, digits and '-'; spaces are skipped, so "wi dth" reads as "width".
 */
package tex.states;

import rus.sketchpad.gui.text.flavours.text.input.FromTeX;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.BaseState;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.OptionName;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.OptionsEnd;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.ParserState;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.TokenList;

/**
 * Reads the name of an option inside [...] up to the '=' sign.
 */
public class OptionState extends BaseState {

    /**
     * Fresh for each instance, so every name starts empty.
     */
    private StringBuffer name = new StringBuffer();

    public OptionState(TokenList state, boolean mathMode) {
        super(state, mathMode);
    }

    @Override
    public ParserState onSpace() throws FromTeX.TeXParseException {
        return this;
    }

    @Override
    public ParserState onLetter(char ch) throws FromTeX.TeXParseException {
        name.append(ch);
        return this;
    }

    @Override
    public ParserState onDigit(int digit) throws FromTeX.TeXParseException {
        name.append(digit);
        return this;
    }

    @Override
    public ParserState onSymbol(char ch) throws FromTeX.TeXParseException {
        if ('-' == ch) {
            name.append(ch);
            return this;
        }
        else {
            // Any symbol but '-', including ',', throws.
            throw new FromTeX.TeXParseException();
        }
    }

    @Override
    public ParserState onEquals() throws FromTeX.TeXParseException {
        // '=' with no name before it, as in "[=1]", throws.
        if (0 == name.length()) {
            throw new FromTeX.TeXParseException();
        }
        tokens.add(new OptionName(name.toString()));
        return new NumberListState(tokens, mathMode);
    }

    @Override
    public ParserState onCloseBracket() throws FromTeX.TeXParseException {
        // A name left without '=' throws, e.g. "[w]"; an empty list "[]" or a trailing ',' just
        // closes.
        if (0 != name.length()) {
            throw new FromTeX.TeXParseException();
        }
        // As in NumberListState, the list is closed and parsing resumes in the mode that opened it.
        tokens.add(new OptionsEnd());
        return mathMode ? new MathState(tokens) : new TextState(tokens);
    }
}
