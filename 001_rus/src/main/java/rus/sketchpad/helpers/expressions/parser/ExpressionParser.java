/*
 * Turns expression text into a tree of expr.tree nodes by recursive descent over tokens read from
 * a Tokenizer. parseCached and parse each prime the tokenizer, then parseRoot runs the precedence
 * chain: parseLogicalOr, parseComparison, parseAdditive with parseUnary, parseMultiplicative,
 * parsePower and parsePrimary. Each level calls the next tighter level for its operands. The
 * tokenizer is the only per-instance state and holds the read position for every step, so one text
 * is parsed at a time through this fixed call order. parseCached keeps its results in a static map
 * that all instances share.
 */
package rus.sketchpad.helpers.expressions.parser;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.collections.map.ReferenceMap;

import rus.sketchpad.helpers.expressions.NodeType;
import rus.sketchpad.helpers.expressions.Operator;
import rus.sketchpad.helpers.CharScanner;

import expr.tree.ArgumentListNode;
import expr.tree.BinaryOpNode;
import expr.tree.BracketsNode;
import expr.tree.ConstantNode;
import expr.tree.EmptyNode;
import expr.tree.FunctionCallNode;
import expr.tree.Node;
import expr.tree.RootNode;
import expr.tree.UnaryOpNode;
import expr.tree.VariableNode;

public final class ExpressionParser {

    public ExpressionParser() {
        tokenizer = new Tokenizer();
    }

    /**
     * Uses the given tokenizer for every read, so that tokenizer decides how the text is split
     * into tokens.
     */
    public ExpressionParser(Tokenizer tokenizer) {
        this.tokenizer = tokenizer;
    }

    /**
     * Returns the tree for the text from CACHE when present and parses only on a miss. A null
     * result is stored as NULL_MARKER, so a later lookup can tell a cached null from a missing
     * entry and returns null without parsing again. A ParseException propagates before anything is
     * stored, so failing text is parsed again on each call.
     */
    public RootNode parseCached(String expressionText) throws ParseException {
        Object result = CACHE.get(expressionText);
        if (result == NULL_MARKER) return null;
        if (result == null) {
            result = parseText(expressionText);
            if (result == null) {
                CACHE.put(expressionText, NULL_MARKER);
            } else {
                CACHE.put(expressionText, result);
            }
        }
        return (RootNode) result;
    }

    private RootNode parseText(String expressionText) throws ParseException {
        // reset points the tokenizer at the new text before parsing starts.
        tokenizer.reset(expressionText);
        return parseRoot();
    }

    public RootNode parse(CharScanner source) throws ParseException {
        tokenizer.setSource(source);
        return parseRoot();
    }

    /**
     * Parses one expression and then requires the tokenizer to be at end of input. Leftover text,
     * such as the ')' in "a)", raises an error that names the remaining text and its position.
     */
    private RootNode parseRoot() throws ParseException {
        final Node libRoot = parseExpression();
        if (!tokenizer.isEOF()) {
            throw ParseException.expectedUnexpectedAtPosition(ParseException.localize("token.end-of-file"), tokenizer.remainingText(), tokenizer.getPosition());
        }
        ExpressionToken startToken = tokenizer.getHead();
        ExpressionToken endToken = tokenizer.getTail();
        // When the tokenizer has neither a head nor a tail token, the root spans the tokens of the
        // parsed node instead.
        if (startToken == null && endToken == null) {
            return new RootNode(libRoot, libRoot.getStartToken(), libRoot.getEndToken());
        }
        return new RootNode(libRoot, startToken, endToken);
    }

    private Node parseExpression() throws ParseException {
        // When skipBlanks(true) reports true, the result is an EmptyNode rather than a parse
        // error. If there is no head or tail token, a new EOF token with empty content marks both
        // ends.
        if (tokenizer.skipBlanks(true)) {
            if (tokenizer.getHead() == null || tokenizer.getTail() == null) {
                ExpressionToken token = new ExpressionToken(ExpressionToken.EOF, "");
                return new EmptyNode(token, token);
            }
            return new EmptyNode(tokenizer.getHead(), tokenizer.getTail());
        }
        return parseLogicalOr();
    }

    /**
     * Lowest precedence: operators from "&|" join comparisons left to right, so a&b|c becomes
     * (a&b)|c.
     */
    private Node parseLogicalOr() throws ParseException {
        Node left = parseComparison();
        while (tokenizer.peekOperator("&|")) {
            String opString = tokenizer.expect(ExpressionToken.OPERATOR).getContent();
            Node right = parseComparison();
            left = new BinaryOpNode(Operator.fromSymbol(opString), left, right);
        }
        return left;
    }

    /**
     * Operators from "=><!" bind tighter than "&|" and chain left to right, so a+1>b&c parses as
     * ((a+1)>b)&c.
     */
    private Node parseComparison() throws ParseException {
        Node left = parseAdditive();
        while (tokenizer.peekOperator("=><!")) {
            String opString = tokenizer.expect(ExpressionToken.OPERATOR).getContent();
            Node right = parseAdditive();
            left = new BinaryOpNode(Operator.fromSymbol(opString), left, right);
        }
        return left;
    }

    /**
     * Only the first term goes through parseUnary, so a leading sign belongs to the whole first
     * product. Each term after "+" or "-" is read by parseMultiplicative, which accepts no sign,
     * so a sign there reaches the default branch of parsePrimary.
     */
    private Node parseAdditive() throws ParseException {
        Node left = parseUnary();
        while (tokenizer.peekOperator("+-")) {
            String opString = tokenizer.expect(ExpressionToken.OPERATOR).getContent();
            Node right = parseMultiplicative();
            left = new BinaryOpNode(Operator.fromSymbol(opString), left, right);
        }
        return left;
    }

    /**
     * Left-associative: a/b*c builds (a/b)*c, and each operand is a power expression.
     */
    private Node parseMultiplicative() throws ParseException {
        Node left = parsePower();
        while (tokenizer.peekOperator("*/%")) {
            String opString = tokenizer.expect(ExpressionToken.OPERATOR).getContent();
            Node right = parsePower();
            left = new BinaryOpNode(Operator.fromSymbol(opString), left, right);
        }
        return left;
    }

    private Node parsePower() throws ParseException {
        Node left = parsePrimary();
        // match tests for the power character, and nextToken then takes the operator token. For
        // 2^3^2 the recursive call consumes 3^2, so the loop makes a single pass and builds
        // 2^(3^2).
        while (tokenizer.match(POW_CHAR)) {
            String opString = tokenizer.nextToken().getContent();
            // right-associative: the exponent is parsed recursively
            Node right = parsePower();
            left = new BinaryOpNode(Operator.fromSymbol(opString), left, right);
        }
        return left;
    }

    /**
     * A sign covers the whole following product: -a*b gives a UnaryOpNode over a*b, with the flag
     * true for "-" and false for "+". Any other operator here throws and reports the operator's
     * start position.
     */
    private Node parseUnary() throws ParseException {
        if (tokenizer.peekType() == ExpressionToken.OPERATOR) {
            ExpressionToken opToken = tokenizer.nextToken();
            String opString = opToken.getContent();
            if (!PLUS_OP.equals(opString) && !MINUS_OP.equals(opString))
                throw ParseException.expectedUnexpectedAtPosition("'+'/'-'", opString, opToken.getStartPos());
            Node primary = parseMultiplicative();
            return new UnaryOpNode(primary, MINUS_OP.equals(opString), opToken, primary.getEndToken());
        }
        return parseMultiplicative();
    }

    /**
     * Dispatches on the next token type. An identifier is consumed first, and one token of
     * lookahead decides between a call (a left bracket follows) and a variable.
     */
    private Node parsePrimary() throws ParseException {
        switch (tokenizer.peekType()) {
            case ExpressionToken.STRING:
                return parseString();
            case ExpressionToken.NUMBER:
                return parseNumber();
            case ExpressionToken.IDENTIFIER:
                ExpressionToken idToken = tokenizer.nextToken();
                if (tokenizer.peekType() == ExpressionToken.LEFT_BRACKET) {
                    return parseCall(idToken);
                } else {
                    return parseVariable(idToken);
                }
            case ExpressionToken.LEFT_BRACKET:
                // Text inside brackets is parsed from parseExpression, so precedence starts over
                // inside them, and the brackets are kept as a BracketsNode. Any token other than
                // ")" after the inner expression throws.
                ExpressionToken leftBr = tokenizer.nextToken();
                Node expr = parseExpression();
                ExpressionToken rightBr = tokenizer.nextToken();
                if (rightBr.getTokenType() != ExpressionToken.RIGHT_BRACKET)
                    throw ParseException.expectedUnexpectedToken(")", rightBr);
                return new BracketsNode(expr, leftBr, rightBr);
            default:
                // Any other token, including end of input or an operator that is not a leading
                // sign, is reported as unexpected.
                throw ParseException.unexpectedToken(tokenizer.nextToken());
        }
    }

    /**
     * Arguments are parsed until the next character is ')'. Each argument after the first must be
     * preceded by an ARGS_DELIMITER token, so f() yields an empty list and two arguments need one
     * delimiter between them. expect then takes the closing bracket, which ends both the argument
     * list and the call node.
     */
    private FunctionCallNode parseCall(ExpressionToken idToken) throws ParseException {
        ExpressionToken leftBracket = tokenizer.expect(ExpressionToken.LEFT_BRACKET);
        List arguments = new ArrayList();
        while (!tokenizer.match(')')) {
            if (arguments.size() > 0)
                tokenizer.expect(ExpressionToken.ARGS_DELIMITER);
            arguments.add(parseExpression());
        }
        ExpressionToken rightBracket = tokenizer.expect(ExpressionToken.RIGHT_BRACKET);
        ArgumentListNode argumentList = new ArgumentListNode(arguments, leftBracket, rightBracket);
        return new FunctionCallNode(idToken.getContent(), argumentList, idToken, rightBracket);
    }

    private VariableNode parseVariable(ExpressionToken token) throws ParseException {
        if (token.getTokenType() != ExpressionToken.IDENTIFIER)
            throw ParseException.expectedUnexpectedToken(ParseException.localize("token.identifier"), token);
        return new VariableNode(token.getContent(), token, token);
    }

    /**
     * Digit-only text becomes a Long when it has at most 18 characters and a BigInteger beyond
     * that: "123" gives Long 123, while a 19-digit run gives a BigInteger even when it would fit
     * in a long. Any other text is read as a Double after commas become dots, so "2,5" gives 2.5.
     * Malformed text makes Double throw NumberFormatException, which is not a ParseException.
     */
    private ConstantNode parseNumber() throws ParseException {
        final ExpressionToken token = tokenizer.nextToken();
        if (token.getTokenType() != ExpressionToken.NUMBER)
            throw ParseException.expectedUnexpectedToken(ParseException.localize("token.number"), token);
        final String rawContent = token.getContent();
        final Number number;
        if (NUMBER_PATTERN.matcher(rawContent).matches()) {
            // up to 18 digits always fit into a long
            if (rawContent.length() <= 18) {
                number = new Long(rawContent);
            } else {
                number = new BigInteger(rawContent);
            }
        } else {
            number = new Double(rawContent.replaceAll("\\,", "."));
        }
        return new ConstantNode(NodeType.NUMBER, number, token, token);
    }

    /**
     * The content is used as the tokenizer gives it; getRawContent in ExpressionToken shows that
     * string content is stored without its quotes.
     */
    private ConstantNode parseString() throws ParseException {
        final ExpressionToken token = tokenizer.nextToken();
        if (token.getTokenType() != ExpressionToken.STRING)
            throw ParseException.expectedUnexpectedToken(ParseException.localize("token.string"), token);
        return new ConstantNode(NodeType.STRING, token.getContent(), token, token);
    }

    public Tokenizer getTokenizer() {
        return tokenizer;
    }

    private final Tokenizer tokenizer;

    /**
     * Matches runs of decimal digits only, so text with a point or a comma takes the Double path.
     */
    private static Pattern NUMBER_PATTERN = Pattern.compile("\\d+");
    private static final String PLUS_OP = Operator.PLUS.getOp();
    private static final String MINUS_OP = Operator.MINUS.getOp();
    /**
     * First character of the power operator's symbol, tested directly with match.
     */
    private static final char POW_CHAR = Operator.POW.getOp().charAt(0);

    /**
     * Keys are held weakly and values softly. An entry can disappear once its key string is no
     * longer reachable or memory runs short, and parseCached then simply parses again.
     */
    private static final Map CACHE = new ReferenceMap(ReferenceMap.WEAK, ReferenceMap.SOFT);
    // cached in place of a null parse result
    private static final Object NULL_MARKER = new Object();
}
