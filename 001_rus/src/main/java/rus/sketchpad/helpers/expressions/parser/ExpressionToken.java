/*
 * Holds one lexical token: an int type code from the constants below, its text, a half-open
 * character range, and links to the previous and next tokens, so tokens form a doubly linked
 * chain. Every field is mutable through setters, so whoever builds the chain sets the positions
 * and links. The static helpers turn type codes and tokens into localized names for error
 * messages, while toString gives a fixed English form.
 */
package rus.sketchpad.helpers.expressions.parser;

public final class ExpressionToken {

    public ExpressionToken(int theType, String theContent) {
        tokenType = theType;
        content = theContent;
    }

    public int getTokenType() {
        return tokenType;
    }

    public void setTokenType(int theType) {
        tokenType = theType;
    }

    public String getContent() {
        return content;
    }

    public String getRawContent() {
        if(tokenType == COMMENT) return "/*" + getContent() + "*/";
        if(tokenType == STRING) return "\"" + getContent() + "\"";
        return getContent();
    }

    public void setContent(String theContent) {
        content = theContent;
    }

    public int getStartPos() {
        return startPos;
    }

    public void setStartPos(int pos) {
        startPos = pos;
    }

    public int getEndPos() {
        return endPos;
    }

    public void setEndPos(int pos) {
        endPos = pos;
    }

    /**
     * The range is half-open: a token with startPos 3 and endPos 5 contains 3 and 4 but not 5.
     */
    public boolean contains(int pos) {
        return pos >= startPos && pos < endPos;
    }

    public ExpressionToken getNext() {
        return next;
    }

    public void setNext(ExpressionToken token) {
        next = token;
    }

    public ExpressionToken getPrev() {
        return prev;
    }

    public void setPrev(ExpressionToken token) {
        prev = token;
    }

    public String toString() {
        switch (tokenType) {
            case EOF:
                return "EOF";
            case BLANK:
                return "BLANK[" + content + "]";
            case IDENTIFIER:
                return "IDENTIFIER[" + content + "]";
            case NUMBER:
                return "NUMBER[" + content + "]";
            case STRING:
                return "STRING[" + content + "]";
            case OPERATOR:
                return "OPERATOR[" + content + "]";
            case LEFT_BRACKET:
                return "L_BR";
            case RIGHT_BRACKET:
                return "R_BR";
            case ARGS_DELIMITER:
                return "ARGS_DELIMITER";
            case COMMENT:
                return "COMMENT[" + content + "]";
            default:
                return "UNKNOWN TYPE :" + tokenType;
        }

    }

    /**
     * Looks up each name by key in the bundle of ParseException. An unknown code is not localized
     * and falls back to a fixed text with the number.
     */
    public static String typeName(int type) {
        switch (type) {
            case EOF:
                return ParseException.localize("token.end-of-file");
            case BLANK:
                return ParseException.localize("token.blank");
            case IDENTIFIER:
                return ParseException.localize("token.identifier");
            case NUMBER:
                return ParseException.localize("token.number");
            case STRING:
                return ParseException.localize("token.string");
            case OPERATOR:
                return ParseException.localize("token.operator");
            case LEFT_BRACKET:
                return ParseException.localize("token.left-brace");
            case RIGHT_BRACKET:
                return ParseException.localize("token.right-brace");
            case ARGS_DELIMITER:
                return ParseException.localize("token.args-delimiter");
            case COMMENT:
                return ParseException.localize("token.comment");
            default:
                return "UNKNOWN TYPE :" + type;
        }
    }

    /**
     * A token whose content is null, empty or only whitespace, and any EOF token, gives just the
     * type name. Otherwise the content follows in brackets, so a NUMBER with content 42 gives the
     * number name followed by [42].
     */
    public static String describe(ExpressionToken token) {
        int tokenType = token.getTokenType();
        String content = token.getContent();
        if (content == null || content.trim().length() <= 0 || tokenType == ExpressionToken.EOF) return typeName(tokenType);
        return typeName(tokenType) + "[" + content + "]";
    }

    /**
     * Type codes 0 to 9. toString and typeName each switch on every one of these, so a new code
     * needs a case in both.
     */
    public static final int EOF = 0;
    public static final int BLANK = 1;
    public static final int IDENTIFIER = 2;
    public static final int NUMBER = 3;
    public static final int STRING = 4;
    public static final int OPERATOR = 5;
    public static final int LEFT_BRACKET = 6;
    public static final int RIGHT_BRACKET = 7;
    public static final int ARGS_DELIMITER = 8;
    public static final int COMMENT = 9;

    private int tokenType;
    private String content;
    private int startPos;
    private int endPos;
    private ExpressionToken next;
    private ExpressionToken prev;
}
