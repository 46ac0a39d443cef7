/*
 * Recursive-descent parser that turns script text into a list of Statement objects, drawing tokens
 * from one shared Tokenizer. A statement is one or more names joined by single spaces, then any
 * number of parenthesised argument lists, then an optional bracketed option list, and it must end
 * with ';'. Blanks and brace comments between tokens are skipped by the tokenizer. For example,
 * "foo bar(1,'x')(2.5)[opt(3)];" yields statement "foo bar" with two argument lists and one
 * option.
 */
package rus.sketchpad.helpers.gsp.jsp.parser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import rus.sketchpad.helpers.gsp.jsp.ast.Arguments;
import rus.sketchpad.helpers.gsp.jsp.ast.Option;
import rus.sketchpad.helpers.gsp.jsp.ast.Options;
import rus.sketchpad.helpers.gsp.jsp.ast.Statement;

public class JspParser {
    /**
     * Decides between Integer and Double: "12" becomes Integer 12, while "-3" and "1e5" do not
     * match and become Doubles. An all-digit value beyond int range makes new Integer throw
     * NumberFormatException.
     */
    private static Pattern integerPattern = Pattern.compile("\\d+");
    private final Tokenizer lexer = new Tokenizer();

    public List parse(String input) throws ParseException {
        return parseInput(input);
    }

    private List parseInput(String input) throws ParseException {
        this.lexer.reset(input);
        return parseStatements();
    }

    private List parseStatements() throws ParseException {
        List statements = new ArrayList();
        while (!this.lexer.isEOFAfterSkip(true)) {
            Statement statement = parseStatement();
            statements.add(statement);
            // Indices are 1-based: the first statement gets index 1.
            statement.setIndex(statements.size());
        }
        return statements;
    }

    private Statement parseStatement() throws ParseException {
        Token name = this.lexer.expect(TokenType.NAME);
        StringBuilder statementFullName = new StringBuilder(name.getText());
        // Consecutive names merge into one, so "line   segment" and "line segment" both give "line
        // segment".
        while (this.lexer.peekType() == TokenType.NAME) {
            statementFullName.append(" ");
            statementFullName.append(this.lexer.expect(TokenType.NAME).getText());
        }
        Statement statement = new Statement(statementFullName.toString());
        while (this.lexer.peekType() == TokenType.OPEN_BRACKET) {
            List args = parseArguments();
            statement.addArguments(new Arguments(args));
        }
        if (this.lexer.peekType() == TokenType.OPEN_SQUARE_BRACKET) {
            parseOptions(statement.getOptions());
        }
        // A missing ';' raises ParseException naming the expected end of statement and the token
        // actually found.
        Token end = this.lexer.expect(TokenType.EOS);
        statement.setStartToken(name);
        statement.setEndToken(end);
        return statement;
    }

    private void parseOptions(Options options) throws ParseException {
        this.lexer.expect(TokenType.OPEN_SQUARE_BRACKET);
        while (this.lexer.peekType() != TokenType.CLOSE_SQUARE_BRACKET) {
            Token token = this.lexer.expect(TokenType.NAME);
            Option o = new Option(token.getText());
            if (this.lexer.peekType() == TokenType.OPEN_BRACKET) {
                o.setArguments(parseArguments());
            }
            options.add(o);
            // Commas are optional, so "[a b]", "[a,b]" and "[a,b,]" parse alike; the same holds in
            // argument lists.
            acceptIf(TokenType.DELIMITER);
        }
        this.lexer.expect(TokenType.CLOSE_SQUARE_BRACKET);
    }

    private List parseArguments() throws ParseException {
        this.lexer.expect(TokenType.OPEN_BRACKET);
        List args = new ArrayList();
        // At end of input the peeked type is EOF, so the else branch below fires and reports
        // "<EOF>".
        while (this.lexer.peekType() != TokenType.CLOSE_BRACKET) {
            TokenType type = this.lexer.peekType();
            if (type == TokenType.STRING) {
                args.add(this.lexer.expect(TokenType.STRING).getText());
            } else if (type == TokenType.NUMBER) {
                Token number = this.lexer.expect(TokenType.NUMBER);
                if (integerPattern.matcher(number.getText()).matches()) {
                    args.add(new Integer(number.getText()));
                } else {
                    args.add(new Double(number.getText()));
                }
            } else {
                // fromToken throws by itself; the token is consumed first, so it is already in the
                // tokenizer's chain.
                throw ParseException.fromToken(this.lexer.nextToken());
            }
            acceptIf(TokenType.DELIMITER);
        }
        this.lexer.expect(TokenType.CLOSE_BRACKET);
        return args;
    }

    /**
     * Consumes the next token only when it has the given type, and reports whether it did.
     */
    private boolean acceptIf(TokenType tokenType) throws ParseException {
        if (this.lexer.peekType() == tokenType) {
            this.lexer.expect(tokenType);
            return true;
        }
        return false;
    }

    /**
     * After parse, the tokenizer's head-to-tail chain holds every token read, including skipped
     * blanks and comments.
     */
    public Tokenizer getTokenizer() {
        return this.lexer;
    }
}
