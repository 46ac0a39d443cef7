/*
 * Lexer over a CharScanner for the script language. scanType classifies the next token from its
 * first character alone, and readToken then reads the whole token of that kind. Every token read,
 * including the blanks and comments that peekType and nextToken skip, is linked into a chain from
 * head to tail. reset must run before any other call, since it creates the scanner and clears the
 * chain. Significant tokens come only from nextToken or expect, while peekType looks ahead without
 * consuming anything beyond blanks and comments.
 */
package rus.sketchpad.helpers.gsp.jsp.parser;

import java.util.regex.Pattern;

import rus.sketchpad.helpers.CharScanner;

public class Tokenizer {
    /**
     * A name starts with a letter, '_' or '$', then continues with letters, digits, '_', '$', '&'
     * or '/'. scanType admits any Java identifier start, so a character such as a currency sign
     * other than '$' is classified NAME here but then rejected by readName.
     */
    private static Pattern identifierPattern = Pattern.compile("[\\p{IsL}_\\$][\\p{LD}_\\$\\&/]*");
    /**
     * Optional minus sign, digits, optional fraction and optional signed exponent, for example
     * "-1.5e+3". A lone '-' is classified NUMBER but fails this pattern in readNumber.
     */
    private static final Pattern numberPattern = Pattern.compile("-?\\d+(\\.\\d+)?((e|E)(\\+|\\-)?\\d+)?");
    /**
     * First and last tokens of the chain; both are null until something is read.
     */
    private Token head = null;
    private CharScanner scanner;
    private Token tail = null;

    /**
     * The token is consumed and appended even when its type does not match, before the exception
     * is thrown.
     */
    public Token expect(TokenType type) throws ParseException {
        Token token = nextToken();
        if (token.getTokenType() != type) {
            throw ParseException.expectedToken(type, token);
        }
        return token;
    }

    public Token nextToken() throws ParseException {
        skipSkippables();
        Token current = readToken();
        appendToken(current);
        return current;
    }

    /**
     * Decided by the TokenType.SKIPPED set. skipSkippables reads BLANK with readBlank and any
     * other skipped type with readComment.
     */
    boolean isSkipped(TokenType type) {
        return TokenType.SKIPPED.contains(type);
    }

    private void skipSkippables() throws ParseException {
        while (!this.scanner.isEOF()) {
            TokenType type = scanType();
            if (isSkipped(type)) {
                Token token;
                if (type == TokenType.BLANK) {
                    token = readBlank();
                } else {
                    token = readComment();
                }
                appendToken(token);
            } else {
                return;
            }
        }
    }

    /**
     * Consumes only blanks and comments, so calling it repeatedly returns the same type until
     * nextToken moves on.
     */
    public TokenType peekType() throws ParseException {
        skipSkippables();
        return scanType();
    }

    /**
     * Checks run in order: end of input, whitespace, single-character punctuation, then digit or
     * '-', then identifier start. Any other character throws with the scanner's position.
     */
    private TokenType scanType() throws ParseException {
        if (this.scanner.isEOF()) {
            return TokenType.EOF;
        }
        char current = this.scanner.current();
        if (Character.isWhitespace(current)) {
            return TokenType.BLANK;
        }
        switch (current) {
            case '\'':
                return TokenType.STRING;
            case '(':
                return TokenType.OPEN_BRACKET;
            case ')':
                return TokenType.CLOSE_BRACKET;
            case ',':
                return TokenType.DELIMITER;
            case ';':
                return TokenType.EOS;
            case '[':
                return TokenType.OPEN_SQUARE_BRACKET;
            case ']':
                return TokenType.CLOSE_SQUARE_BRACKET;
            case '{':
                return TokenType.COMMENT;
            default:
                break;
        }
        // Because '-' is tested here, a name can never start with '-'.
        if (Character.isDigit(current) || current == '-') {
            return TokenType.NUMBER;
        }
        if (Character.isJavaIdentifierStart(current)) {
            return TokenType.NAME;
        }
        throw ParseException.unexpectedAt(String.valueOf(current), this.scanner.getPosition());
    }

    private Token readToken() throws ParseException {
        TokenType type = scanType();
        switch (type) {
            case BLANK:
                return readBlank();
            case COMMENT:
                return readComment();
            case OPEN_BRACKET:
            case OPEN_SQUARE_BRACKET:
            case CLOSE_BRACKET:
            case CLOSE_SQUARE_BRACKET:
            case DELIMITER:
                return readSingle(type);
            case NUMBER:
                return readNumber();
            case NAME:
                return readName();
            case STRING:
                return readString();
            case EOS:
                return readSingle(type);
            // The EOF token has zero width and does not advance, so each further call at the end
            // appends another EOF token.
            case EOF:
                Token token = new Token(TokenType.EOF, "<EOF>");
                token.setStartPos(this.scanner.getPosition());
                token.setEndPos(this.scanner.getPosition());
                return token;
            default:
                // scanType returns only the types handled above, so this branch marks an internal
                // error.
                throw new AssertionError("Unknown token type:" + type + " -- code bug");
        }
    }

    /**
     * Covers exactly one character, so endPos is startPos + 1.
     */
    private Token readSingle(TokenType type) {
        Token single = new Token(type, String.valueOf(this.scanner.current()));
        single.setStartPos(this.scanner.getPosition());
        this.scanner.advance();
        single.setEndPos(this.scanner.getPosition());
        return single;
    }

    Token readName() throws ParseException {
        int pos = this.scanner.getPosition();
        if (!this.scanner.lookingAt(identifierPattern)) {
            // expectedUnexpectedAt throws, so consume below runs only after a successful match.
            ParseException.expectedUnexpectedAt(identifierPattern.toString(), remainingInput(), this.scanner.getPosition());
        }
        // consume takes the longest match, so "ab/c&d" is a single name.
        String token = this.scanner.consume(identifierPattern);
        Token tok = new Token(TokenType.NAME, token);
        tok.setStartPos(pos);
        tok.setEndPos(this.scanner.getPosition());
        return tok;
    }

    Token readNumber() throws ParseException {
        int pos = this.scanner.getPosition();
        if (!this.scanner.lookingAt(numberPattern)) {
            ParseException.expectedUnexpectedAt(numberPattern.toString(), remainingInput(), this.scanner.getPosition());
        }
        String token = this.scanner.consume(numberPattern);
        Token tok = new Token(TokenType.NUMBER, token);
        tok.setStartPos(pos);
        tok.setEndPos(this.scanner.getPosition());
        return tok;
    }

    /**
     * Reads a single-quoted string: "'it''s'" gives the text "it's". A string with no closing
     * quote runs to the end of input and is returned without error.
     */
    Token readString() throws ParseException {
        assert this.scanner.current() == '\'' : "Not a string -- code bug! (" + this.scanner.current() + ")";
        int pos = this.scanner.getPosition();
        StringBuilder builder = new StringBuilder();
        this.scanner.advance();
        while (!this.scanner.isEOF()) {
            char c = this.scanner.get();
            if (c != '\'') {
                builder.append(c);
            } else if (this.scanner.isEOF() || this.scanner.current() != '\'') {
                break;
            } else {
                // a doubled quote stands for one literal quote
                builder.append('\'');
                this.scanner.advance();
            }
        }
        Token tok = new Token(TokenType.STRING, builder.toString());
        tok.setStartPos(pos);
        tok.setEndPos(this.scanner.getPosition());
        return tok;
    }

    /**
     * Brace comments do not nest: in "{a{b}c}" the first '}' closes the comment, leaving "c}", and
     * the '}' then fails in scanType. Reaching end of input before '}' throws with "<EOF>".
     */
    Token readComment() throws ParseException {
        assert this.scanner.current() == '{' : "Not a comment -- code bug! (" + this.scanner.current() + ")";
        int pos = this.scanner.getPosition();
        StringBuilder builder = new StringBuilder();
        this.scanner.advance();
        // matchChar is called without skipping, so whitespace inside the comment is kept in its
        // text.
        while (!matchChar('}', false)) {
            if (this.scanner.isEOF()) {
                throw ParseException.unexpectedAt("<EOF>", this.scanner.getPosition());
            }
            builder.append(this.scanner.current());
            this.scanner.advance();
        }
        // Steps past the closing brace, which is left out of the text.
        this.scanner.advance();
        Token comment = new Token(TokenType.COMMENT, builder.toString());
        comment.setStartPos(pos);
        comment.setEndPos(this.scanner.getPosition());
        return comment;
    }

    /**
     * Reads the longest run of whitespace, so one BLANK token covers "\n\t  ".
     */
    private Token readBlank() {
        int pos = this.scanner.getPosition();
        StringBuilder builder = new StringBuilder();
        while (!this.scanner.isEOF() && Character.isWhitespace(this.scanner.current())) {
            builder.append(this.scanner.current());
            this.scanner.advance();
        }
        Token token = new Token(TokenType.BLANK, builder.toString());
        token.setStartPos(pos);
        token.setEndPos(this.scanner.getPosition());
        assert token.getText().length() == token.getEndPos() - token.getStartPos();
        return token;
    }

    /**
     * The first token becomes both head and tail; each later token is linked both ways after the
     * current tail.
     */
    private void appendToken(Token token) {
        if (this.tail == null && this.head == null) {
            this.head = token;
            this.tail = token;
            return;
        }
        this.tail.setNext(token);
        token.setPrev(this.tail);
        this.tail = token;
    }

    /**
     * Compares the current character without consuming it, and returns false at end of input.
     */
    private boolean matchChar(char tchar, boolean skip) throws ParseException {
        if (skip) {
            skipSkippables();
        }
        if (this.scanner.isEOF()) {
            return false;
        }
        return this.scanner.current() == tchar;
    }

    /**
     * Discards the previous chain, so head and tail only ever describe the current input.
     */
    public void reset(String input2) {
        this.scanner = new CharScanner(input2);
        this.head = null;
        this.tail = null;
    }

    public Token getHead() {
        return this.head;
    }

    public Token getTail() {
        return this.tail;
    }

    /**
     * With skip true, input holding only blanks or comments counts as finished, so trailing
     * comments end the parse cleanly.
     */
    public boolean isEOFAfterSkip(boolean skip) throws ParseException {
        if (skip) {
            skipSkippables();
        }
        return this.scanner.isEOF();
    }

    public boolean isEOF() {
        return this.scanner.isEOF();
    }

    public int getPosition() {
        return this.scanner.getPosition();
    }

    /**
     * Used in readName and readNumber error messages to show the text that failed to match.
     */
    public String remainingInput() {
        return this.scanner.getRemaining();
    }
}
