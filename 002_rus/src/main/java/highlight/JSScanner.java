/*
 * Tokenizer calls nextSymbol for one token at a time and moves on by the length of the returned
 * text. Every branch starts with i = start + 1, so each call takes at least one character and a
 * scan always moves forward. Keyword and literal sets are checked before the optional resolver,
 * which only types other identifiers.
 */
package highlight;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Splits JavaScript into tokens for highlighting; names that the resolver knows get its type.
 */
public class JSScanner extends Tokenizer implements TokenListener {
    private static final Set<String> KEYWORDS = new HashSet<String>(Arrays.asList(
        "break", "case", "catch", "continue", "default", "delete", "do", "else", "finally",
        "for", "function", "if", "in", "instanceof", "new", "return", "switch", "this", "throw",
        "try", "typeof", "var", "void", "while", "with"));
    private static final Set<String> LITERALS = new HashSet<String>(Arrays.asList(
        "true", "false", "null", "undefined", "NaN", "Infinity"));

    private final SymbolResolver resolver;

    public JSScanner(SymbolResolver resolver) {
        this.resolver = resolver;
    }

    protected Symbol nextSymbol(char[] b, int start, int end) {
        char c = b[start];
        int i = start + 1;
        int type;
        if (Character.isWhitespace(c)) {
            while (i < end && Character.isWhitespace(b[i])) i++;
            type = WHITESPACE;
        } else if (Character.isJavaIdentifierStart(c)) {
            while (i < end && Character.isJavaIdentifierPart(b[i])) i++;
            String word = new String(b, start, i - start);
            // A negative result, or no resolver at all, leaves the word an IDENTIFIER.
            int known = resolver == null ? -1 : resolver.resolve(word);
            type = KEYWORDS.contains(word) ? KEYWORD : LITERALS.contains(word) ? LITERAL
                : known >= 0 ? known : IDENTIFIER;
        } else if (Character.isDigit(c) || (c == '.' && i < end && Character.isDigit(b[i]))) {
            // "1e-5" stays one token because the sign follows 'e'; "1-2" splits at '-', since '1'
            // precedes it.
            while (i < end && (Character.isLetterOrDigit(b[i]) || b[i] == '.'
                || ((b[i] == '+' || b[i] == '-') && (b[i - 1] == 'e' || b[i - 1] == 'E')))) i++;
            type = NUMBER;
        } else if (c == '"' || c == '\'') {
            while (i < end && b[i] != c && b[i] != '\n') i += b[i] == '\\' && i + 1 < end ? 2 : 1;
            i = Math.min(i + 1, end);
            type = STRING;
        } else if (c == '/' && i < end && b[i] == '/') {
            while (i < end && b[i] != '\n') i++;
            type = COMMENT;
        } else if (c == '/' && i < end && b[i] == '*') {
            i++;
            while (i < end && !(b[i] == '/' && b[i - 1] == '*' && i - 1 > start + 1)) i++;
            i = Math.min(i + 1, end);
            type = COMMENT;
        } else if ("+-*/%=<>!&|^~?:;,.()[]{}".indexOf(c) >= 0) {
            // Each operator character is its own token, so "==" gives two tokens.
            type = OPERATOR;
        } else {
            type = UNRECOGNIZED;
        }
        return new Symbol(new String(b, start, i - start), type);
    }
}
