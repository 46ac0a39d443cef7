package rus.sketchpad.helpers.expressions.parser;

import expr.tree.RootNode;
import rus.sketchpad.helpers.CharScanner;

/**
 * Turns formula text into a syntax tree with its own or a shared parser. After analyze, the
 * parser's token list belongs to the text just read, which editors walk for highlighting.
 */
public class ExpressionAnalyzer {

    private final ExpressionParser parser;

    public ExpressionAnalyzer() {
        this(new ExpressionParser());
    }

    public ExpressionAnalyzer(ExpressionParser parser) {
        this.parser = parser;
    }

    /**
     * Trees of texts parsed before are shared from the parser's cache, so callers must not change
     * them; the token list is not updated for such a text.
     */
    public RootNode parse(String text) throws ParseException {
        return parser.parseCached(text);
    }

    /**
     * Reads from the scanner's position to its end into a new tree.
     */
    public RootNode analyze(CharScanner source) throws ParseException {
        return parser.parse(source);
    }

    public RootNode analyze(String text) throws ParseException {
        return analyze(new CharScanner(text));
    }
}
