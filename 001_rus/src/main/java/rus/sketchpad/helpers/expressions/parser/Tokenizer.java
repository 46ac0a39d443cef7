package rus.sketchpad.helpers.expressions.parser;

import java.util.regex.Pattern;

import rus.sketchpad.helpers.CharScanner;

/**
 * Lexer of the expression language. Every token read, blanks and comments included, is appended
 * to a doubly linked list from head to tail in input order; the end of input is not.
 */
public final class Tokenizer {
    /**
     * Letters, digits and underscores, not starting with a digit; the infinity sign stands alone.
     */
    private static final Pattern IDENTIFIER_PATTERN = Pattern.compile("[\\p{L}_][\\p{L}\\p{Nd}_]*|\\u221e");
    /**
     * A comma is a decimal separator as well as a point, e.g. "3,5" or "1.5e-3".
     */
    private static final Pattern NUMBER_PATTERN = Pattern.compile("\\d+([.,]\\d+)?([eE][+-]?\\d+)?");
    private static final Pattern OPERATOR_PATTERN = Pattern.compile("<=|>=|!=|[-+*/%^&|=<>]");
    private static final Pattern COMMENT_START_PATTERN = Pattern.compile("/\\*");
    private static final Pattern COMMENT_PATTERN = Pattern.compile("/\\*.*?(\\*/|\\z)", Pattern.DOTALL);

    private CharScanner scanner;
    private ExpressionToken head;
    private ExpressionToken tail;

    /**
     * Starts over on the text and discards the previous token list.
     */
    public void reset(String text) {
        setSource(new CharScanner(text));
    }

    /**
     * Starts over at the scanner's current position and discards the previous token list.
     */
    public void setSource(CharScanner source) {
        scanner = source;
        head = null;
        tail = null;
    }

    /**
     * With skip set, consumes and records blanks and comments first.
     *
     * @return true if the input is exhausted.
     */
    public boolean skipBlanks(boolean skip) {
        if (skip) {
            while (!scanner.isEOF()) {
                if (Character.isWhitespace(scanner.current())) {
                    appendToken(readBlank());
                } else if (isCommentStart()) {
                    appendToken(readComment());
                } else {
                    break;
                }
            }
        }
        return scanner.isEOF();
    }

    /**
     * Type of the next significant token, which is not consumed.
     */
    public int peekType() throws ParseException {
        skipBlanks(true);
        return scanType();
    }

    /**
     * @return true if the next token is an operator whose first character is one of chars.
     */
    public boolean peekOperator(String chars) throws ParseException {
        return peekType() == ExpressionToken.OPERATOR && chars.indexOf(scanner.current()) >= 0;
    }

    /**
     * @return true if the next significant character is ch; nothing is consumed.
     */
    public boolean match(char ch) {
        return !skipBlanks(true) && scanner.current() == ch;
    }

    /**
     * Consumes the next token and fails unless it has the given type.
     */
    public ExpressionToken expect(int type) throws ParseException {
        final ExpressionToken token = nextToken();
        if (token.getTokenType() != type) {
            throw ParseException.expectedTokenType(type, token);
        }
        return token;
    }

    /**
     * Consumes the next significant token. At the end of input an EOF token is returned each time.
     */
    public ExpressionToken nextToken() throws ParseException {
        skipBlanks(true);
        final int start = scanner.getPosition();
        final int type = scanType();
        final ExpressionToken token;
        switch (type) {
            case ExpressionToken.EOF:
                token = new ExpressionToken(type, ParseException.localize("token.end-of-file"));
                token.setStartPos(start);
                token.setEndPos(start);
                return token;
            case ExpressionToken.IDENTIFIER:
                token = new ExpressionToken(type, scanner.consume(IDENTIFIER_PATTERN));
                break;
            case ExpressionToken.NUMBER:
                token = new ExpressionToken(type, scanner.consume(NUMBER_PATTERN));
                break;
            case ExpressionToken.OPERATOR:
                if (!scanner.lookingAt(OPERATOR_PATTERN)) {
                    throw ParseException.unexpectedAtPosition(String.valueOf(scanner.current()), start);
                }
                token = new ExpressionToken(type, scanner.consume(OPERATOR_PATTERN));
                break;
            case ExpressionToken.STRING:
                token = new ExpressionToken(type, readString());
                break;
            default:
                token = new ExpressionToken(type, String.valueOf(scanner.get()));
                break;
        }
        token.setStartPos(start);
        token.setEndPos(scanner.getPosition());
        appendToken(token);
        return token;
    }

    /**
     * Classifies by the current character and never advances. A character that starts no token
     * is an error.
     */
    private int scanType() throws ParseException {
        if (scanner.isEOF()) {
            return ExpressionToken.EOF;
        }
        final char ch = scanner.current();
        switch (ch) {
            case '(':
                return ExpressionToken.LEFT_BRACKET;
            case ')':
                return ExpressionToken.RIGHT_BRACKET;
            case ';':
                return ExpressionToken.ARGS_DELIMITER;
            case '"':
                return ExpressionToken.STRING;
            case '+': case '-': case '*': case '/': case '%': case '^':
            case '&': case '|': case '=': case '<': case '>': case '!':
                return ExpressionToken.OPERATOR;
            default:
                break;
        }
        if (Character.isDigit(ch)) {
            return ExpressionToken.NUMBER;
        }
        if (scanner.lookingAt(IDENTIFIER_PATTERN)) {
            return ExpressionToken.IDENTIFIER;
        }
        throw ParseException.unexpectedAtPosition(String.valueOf(ch), scanner.getPosition());
    }

    /**
     * Text between double quotes, which are not part of it. There is no escape, and an
     * unterminated string ends with the input.
     */
    private String readString() {
        scanner.advance();
        final StringBuilder builder = new StringBuilder();
        while (!scanner.isEOF()) {
            final char ch = scanner.get();
            if (ch == '"') {
                break;
            }
            builder.append(ch);
        }
        return builder.toString();
    }

    private boolean isCommentStart() {
        return scanner.lookingAt(COMMENT_START_PATTERN);
    }

    /**
     * A comment from slash-star to star-slash; the content excludes both. An unterminated comment
     * ends with the input.
     */
    private ExpressionToken readComment() {
        final int start = scanner.getPosition();
        final String text = scanner.consume(COMMENT_PATTERN);
        final int end = text.endsWith("*/") && text.length() >= 4 ? text.length() - 2 : text.length();
        final ExpressionToken token = new ExpressionToken(ExpressionToken.COMMENT, text.substring(2, end));
        token.setStartPos(start);
        token.setEndPos(scanner.getPosition());
        return token;
    }

    private ExpressionToken readBlank() {
        final int start = scanner.getPosition();
        final StringBuilder builder = new StringBuilder();
        while (!scanner.isEOF() && Character.isWhitespace(scanner.current())) {
            builder.append(scanner.get());
        }
        final ExpressionToken token = new ExpressionToken(ExpressionToken.BLANK, builder.toString());
        token.setStartPos(start);
        token.setEndPos(scanner.getPosition());
        return token;
    }

    private void appendToken(ExpressionToken token) {
        if (tail == null) {
            head = token;
        } else {
            tail.setNext(token);
            token.setPrev(tail);
        }
        tail = token;
    }

    public boolean isEOF() {
        return scanner.isEOF();
    }

    public int getPosition() {
        return scanner.getPosition();
    }

    public String remainingText() {
        return scanner.getRemaining();
    }

    public ExpressionToken getHead() {
        return head;
    }

    public ExpressionToken getTail() {
        return tail;
    }
}
