package rus.sketchpad.helpers.gsp.jsp.parser;

import java.util.EnumSet;
import java.util.Set;

/**
 * Kinds of tokens of the statement language.
 */
public enum TokenType {
    EOF,
    EOS,
    BLANK,
    NAME,
    NUMBER,
    STRING,
    OPEN_BRACKET,
    CLOSE_BRACKET,
    OPEN_SQUARE_BRACKET,
    CLOSE_SQUARE_BRACKET,
    DELIMITER,
    COMMENT;

    /**
     * Tokens that the parser passes over between the significant ones.
     */
    public static final Set<TokenType> SKIPPED = EnumSet.of(BLANK, COMMENT);
}
