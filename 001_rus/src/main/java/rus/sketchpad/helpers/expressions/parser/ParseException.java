/*
 * Carries a localized parse error message and a zero-based character position, and is built only
 * through the static factories. Messages are formatted from BUNDLE patterns, with the position
 * raised by one for display.
 */
package rus.sketchpad.helpers.expressions.parser;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import rus.sketchpad.gui.LocaleManager;

public final class ParseException extends Exception {

    private ParseException(String s) {
        super(s);
    }

    private ParseException(String s, int position) {
        super(s);
        this.position = position;
    }

    /**
     * Throws the new exception itself instead of returning it; the return type lets call sites
     * write throw, though that throw is never reached. Position 0 appears as 1 in the message.
     */
    public static ParseException expectedUnexpectedAtPosition(String tokenName, String actual, int position) throws ParseException {
        throw new ParseException(MessageFormat.format(BUNDLE.getString("expected-unexpected-at-position"), tokenName, actual, position + 1), position);
    }

    public static ParseException expectedUnexpectedToken(String tokenName, ExpressionToken actualToken) throws ParseException {
        return expectedUnexpectedAtPosition(tokenName, ExpressionToken.describe(actualToken), actualToken.getStartPos());
    }

    public static ParseException unexpectedAtPosition(String text, int position) throws ParseException {
        throw new ParseException(MessageFormat.format(BUNDLE.getString("unexpected-at-position"), text, position + 1), position);
    }

    public static ParseException unexpectedToken(ExpressionToken token) throws ParseException {
        return unexpectedAtPosition(token.getContent(), token.getStartPos());
    }

    /**
     * Names the expected type through typeName and shows the actual token's plain content, not its
     * described form.
     */
    public static ParseException expectedTokenType(int expectedType, ExpressionToken actualToken) throws ParseException {
        throw new ParseException(MessageFormat.format(BUNDLE.getString("expected-unexpected-at-position"), ExpressionToken.typeName(expectedType),
                actualToken.getContent(),
                actualToken.getStartPos() + 1), actualToken.getStartPos());
    }

    /**
     * Prefers the stored position, then the token's start, and returns -1 when neither is set.
     */
    public int getPosition() {
        if (position >= 0) return position;
        if (token != null) return token.getStartPos();
        return -1;
    }

    public ExpressionToken getToken() {
        return token;
    }

    /**
     * ResourceBundle.getString throws MissingResourceException for an unknown key.
     */
    public static String localize(String key) {
        return BUNDLE.getString(key);
    }

    private static final ResourceBundle BUNDLE = LocaleManager.getBundle("rus/sketchpad/helpers/expressions/parser/messages");

    private int position = -1;
    private ExpressionToken token = null;
}
