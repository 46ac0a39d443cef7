/*
 * One lexical token: its type, its text, a half-open span [startPos, endPos) of input offsets, and
 * links to the previous and next tokens. Tokenizer fills the spans and links the tokens in reading
 * order.
 */
package rus.sketchpad.helpers.gsp.jsp.parser;

public final class Token {
    private String content;
    private Token next;
    private Token prev;
    private int startPos;
    private int endPos;
    private TokenType type;

    public Token(TokenType type2, String content2) {
        this.type = type2;
        this.content = content2;
    }

    public TokenType getTokenType() {
        return this.type;
    }

    public void setTokenType(TokenType type2) {
        this.type = type2;
    }

    /**
     * For STRING this is the unquoted content with a doubled quote reduced to one quote. For
     * COMMENT it is the text inside the braces.
     */
    public String getText() {
        return this.content;
    }

    public String getRawContent() {
        if (this.type == TokenType.COMMENT) {
            return "/*" + getText() + "*/";
        }
        if (this.type == TokenType.STRING) {
            return "\"" + getText() + "\"";
        }
        return getText();
    }

    public void setContent(String content2) {
        this.content = content2;
    }

    /**
     * Offset of the first character; endPos is one past the last, so a single ';' at offset 4
     * spans 4 to 5.
     */
    public int getStartPos() {
        return this.startPos;
    }

    public void setStartPos(int startPos2) {
        this.startPos = startPos2;
    }

    public int getEndPos() {
        return this.endPos;
    }

    public void setEndPos(int endPos2) {
        this.endPos = endPos2;
    }

    /**
     * Set by Tokenizer.appendToken when the following token is read.
     */
    public void setNext(Token next2) {
        this.next = next2;
    }

    public void setPrev(Token prev2) {
        this.prev = prev2;
    }

    /**
     * Readable, localized name of a token type, used in "expected ... but found ..." messages. A
     * type without a case here gets a fixed, non-localized fallback text.
     */
    public static String describe(TokenType type2) {
        switch (type2) {
            case EOF:
                return ParseException.getBundleString("token.end-of-file");
            case EOS:
                return ParseException.getBundleString("token.end-of-statement");
            case BLANK:
                return ParseException.getBundleString("token.blank");
            case NAME:
                return ParseException.getBundleString("token.name");
            case NUMBER:
                return ParseException.getBundleString("token.number");
            case STRING:
                return ParseException.getBundleString("token.string");
            case OPEN_BRACKET:
                return ParseException.getBundleString("token.left-brace");
            case CLOSE_BRACKET:
                return ParseException.getBundleString("token.right-brace");
            case OPEN_SQUARE_BRACKET:
                return ParseException.getBundleString("token.left-square-brace");
            case CLOSE_SQUARE_BRACKET:
                return ParseException.getBundleString("token.right-square-brace");
            case DELIMITER:
                return ParseException.getBundleString("token.delimiter");
            case COMMENT:
                return ParseException.getBundleString("token.comment");
            default:
                return "UNKNOWN TYPE :" + type2;
        }
    }
}
