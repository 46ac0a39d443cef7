/*
 * Checked error for tokenizing and parsing failures, with messages drawn from a localized bundle.
 * Positions are kept 0-based but shown 1-based in the message text. The static factories throw the
 * exception themselves, so their declared return value is never delivered.
 */
package rus.sketchpad.helpers.gsp.jsp.parser;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import rus.sketchpad.gui.LocaleManager;

public class ParseException extends Exception {

    private static final ResourceBundle BUNDLE = LocaleManager.getBundle("rus/sketchpad/helpers/gsp/jsp/parser/messages");
    /**
     * -1 means no position is known.
     */
    private int position = -1;
    private Token token = null;

    private ParseException(String message) {
        super(message);
    }

    private ParseException(String message, int pos) {
        super(message);
        this.position = pos;
    }

    public static ParseException expectedUnexpectedAt(String expect, String unexpect, int pos) throws ParseException {
        // A failure at offset 0 is shown as position 1.
        throw new ParseException(MessageFormat.format(BUNDLE.getString("expected-unexpected-at-position"), new Object[] { expect, unexpect, Integer.valueOf(pos + 1)}), pos);
    }

    public static ParseException unexpectedAt(String unexpect, int pos) throws ParseException {
        throw new ParseException(MessageFormat.format(BUNDLE.getString("unexpected-at-position"), new Object[] { unexpect, Integer.valueOf(pos + 1)}), pos);
    }

    /**
     * Reports the token's own text and start offset.
     */
    public static ParseException fromToken(Token token2) throws ParseException {
        return unexpectedAt(token2.getText(), token2.getStartPos());
    }

    /**
     * Uses the same message as expectedUnexpectedAt, with the expected type put in readable words
     * by Token.describe.
     */
    public static ParseException expectedToken(TokenType expectedType, Token tail) throws ParseException {
        throw new ParseException(MessageFormat.format(BUNDLE.getString("expected-unexpected-at-position"), new Object[] { Token.describe(expectedType), tail.getText(), Integer.valueOf(tail.getStartPos() + 1) }), tail.getStartPos());
    }

    /**
     * Falls back from the stored offset to the token's start, and then to -1.
     */
    public int getPosition() {
        if (this.position >= 0) {
            return this.position;
        }
        if (this.token != null) {
            return this.token.getStartPos();
        }
        return -1;
    }

    public Token getToken() {
        return this.token;
    }

    public static String getBundleString(String key) {
        return BUNDLE.getString(key);
    }
}
