package highlight;

/**
 * The token types a Tokenizer reports; SyntaxHighlighter keeps one style per type.
 */
public interface TokenListener {
    int UNRECOGNIZED = 0, WHITESPACE = 1, IDENTIFIER = 2, NUMBER = 3, STRING = 4, COMMENT = 5,
        KEYWORD = 9, KNOWN_NAME = 11, LITERAL = 12, OPERATOR = 17;

    String[] typeNames = {
        "unrecognized", "whitespace", "identifier", "number", "string", "comment",
        "comment-start", "comment-middle", "comment-end", "keyword", "keyword2", "known-name",
        "literal", "label", "tag", "bad-number", "bad-string", "operator", "character",
        "character2", "special"
    };
}
