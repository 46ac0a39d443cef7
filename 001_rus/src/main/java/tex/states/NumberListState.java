/*
 * Collects an option value after '=' and emits it as an OptionValue when a ',', a space or ']'
 * ends it. Letters, digits, '.' and '-' are kept; any other symbol throws. Ending with ',' or a
 * space returns to OptionState for the next name, while ']' also emits OptionsEnd and resumes math
 * or text parsing according to mathMode.
 */
package tex.states;

import rus.sketchpad.gui.text.flavours.text.input.FromTeX;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.BaseState;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.OptionValue;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.OptionsEnd;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.ParserState;
import rus.sketchpad.gui.text.flavours.text.input.TeXParser.TokenList;

/**
 * Reads an option value after '='; ',' or a space starts the next option, ']' ends the list.
 */
public class NumberListState extends BaseState {

    private final StringBuffer numbers = new StringBuffer();

    public NumberListState(TokenList texOps, boolean mathMode) {
        super(texOps, mathMode);
    }

    @Override
    public ParserState onLetter(char ch) throws FromTeX.TeXParseException {
        numbers.append(ch);
        return this;
    }

    @Override
    public ParserState onDigit(int digit) throws FromTeX.TeXParseException {
        numbers.append(digit);
        return this;
    }

    /**
     * An empty value throws, so "[w=]" or "[w=,h=1]" fails.
     */
    private void push() throws FromTeX.TeXParseException {
        if (0 == numbers.length()) {
            throw new FromTeX.TeXParseException();
        }

        tokens.add(new OptionValue(numbers.toString()));
    }

    @Override
    public ParserState onSpace() throws FromTeX.TeXParseException {
        // After a space, OptionState rejects ',', so "w=1 ,h=2" throws there, while "w=1 h=2"
        // works.
        push();
        return new OptionState(tokens, mathMode);
    }

    @Override
    public ParserState onSymbol(char ch) throws FromTeX.TeXParseException {
        if (',' == ch) {
            push();
            return new OptionState(tokens, mathMode);
        }
        if (('.' == ch) || ('-' == ch)) {
            numbers.append(ch);
            return this;
        }
        else {
            throw new FromTeX.TeXParseException();
        }
    }

    @Override
    public ParserState onCloseBracket() throws FromTeX.TeXParseException {
        // Example: "[w=1.5,h=-2]" gives OptionName w, OptionValue 1.5, OptionName h, OptionValue
        // -2, OptionsEnd.
        push();
        tokens.add(new OptionsEnd());
        return mathMode ? new MathState(tokens) : new TextState(tokens);
    }
}
