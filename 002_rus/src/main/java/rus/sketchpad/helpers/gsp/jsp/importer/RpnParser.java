/*
 * Reads a postfix formula left to right with a stack of tree nodes. Letters and numbers push leaf
 * nodes. Each operator or function pops its operands and pushes the node built from them. The
 * single node left at the end is the result. Each error carries the 1-based position of the item
 * that caused it, taken before the item is consumed.
 */
package rus.sketchpad.helpers.gsp.jsp.importer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import expr.tree.ArgumentListNode;
import expr.tree.BinaryOpNode;
import expr.tree.ConstantNode;
import expr.tree.FunctionCallNode;
import expr.tree.Node;
import expr.tree.UnaryOpNode;
import expr.tree.VariableNode;
import rus.sketchpad.helpers.CharScanner;
import rus.sketchpad.helpers.expressions.ExpressionNode;
import rus.sketchpad.helpers.expressions.Operator;

/**
 * Reads the postfix formula of a "calculate" statement into an expression tree. Capital letters A,
 * B, C... stand for the statement's arguments, numbers are decimal constants, "+ - * / ^" take two
 * operands, "~" negates one, and "@name" (optionally closed by "_") calls a one-argument function.
 * Blanks and '#' only separate items. For example "AB+2/" is (A+B)/2 and "A@sqrt_" is sqrt(A).
 */
class RpnParser {

    /**
     * Matches "12", "12.", "12.5" and ".5" but never a sign; a leading '-' is read as the binary
     * minus operator, so negation must use '~'.
     */
    private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d*)?|\\.\\d+");
    private static final Pattern FUNCTION = Pattern.compile("@[a-zA-Z]+_?");

    /**
     * Formula function names mapped to the names of the program's function library.
     */
    private static final Map FUNCTIONS = new HashMap();

    static {
        // Left is the formula name, kept lower case because lookups lower-case the name first, so
        // "@SQRT" works as well as "@sqrt"; right is the library name.
        String[][] names = {
            {"sin", "sin"}, {"cos", "cos"}, {"tan", "tg"}, {"abs", "abs"}, {"sqrt", "sqrt"},
            {"ln", "ln"}, {"log", "lg"}, {"sgn", "sign"}, {"round", "round"}, {"trunc", "trunc"},
            {"asin", "arcsin"}, {"acos", "arccos"}, {"atan", "arctg"}
        };
        for (int i = 0; i < names.length; i++) {
            FUNCTIONS.put(names[i][0], names[i][1]);
        }
    }

    private final CharScanner scanner;

    public RpnParser(CharScanner scanner) {
        this.scanner = scanner;
    }

    /**
     * Trace of "AB+2/": push A, push B; '+' pops B as right and A as left and pushes A+B; push 2;
     * '/' pops 2 and A+B and pushes (A+B)/2, leaving one node.
     */
    public ExpressionNode parse() throws RPNParseException {
        List stack = new ArrayList();
        while (!scanner.isEOF()) {
            int position = scanner.getPosition();
            char c = scanner.current();
            if (Character.isWhitespace(c) || c == '#') {
                scanner.advance();
            } else if (c >= 'A' && c <= 'Z') {
                scanner.advance();
                stack.add(new VariableNode(String.valueOf(c)));
            } else if (scanner.lookingAt(NUMBER)) {
                stack.add(new ConstantNode(Double.valueOf(scanner.consume(NUMBER))));
            } else if (c == '@') {
                String token = scanner.consume(FUNCTION);
                // consume gives null when '@' is not followed by a letter, for example "@1".
                if (token == null) {
                    throw RPNParseException.fail("unexpected-character", String.valueOf(c), position + 1);
                }
                // Strips the '@' and, when present, the closing '_'.
                String name = token.endsWith("_") ? token.substring(1, token.length() - 1) : token.substring(1);
                String function = (String) FUNCTIONS.get(name.toLowerCase());
                if (function == null) {
                    throw RPNParseException.fail("unknown-function", name, position + 1);
                }
                // A function takes exactly one operand, the top of the stack.
                stack.add(new FunctionCallNode(function, pop(stack, token, position)));
            } else if (c == '~') {
                scanner.advance();
                stack.add(new UnaryOpNode(pop(stack, "~", position), true));
            } else {
                // Any other character, such as a bracket or a lower-case letter outside a function
                // name, is rejected here.
                Operator operator = toOperator(c);
                if (operator == null) {
                    throw RPNParseException.fail("unexpected-character", String.valueOf(c), position + 1);
                }
                scanner.advance();
                // The right operand was pushed last, so it is popped first: "AB-" is A-B.
                Node right = pop(stack, String.valueOf(c), position);
                Node left = pop(stack, String.valueOf(c), position);
                stack.add(new BinaryOpNode(operator, left, right));
            }
        }
        // An empty formula gives a count of 0 and "AB" a count of 2; both fail.
        if (stack.size() != 1) {
            throw RPNParseException.fail("operands-left", stack.size());
        }
        return (ExpressionNode) stack.get(0);
    }

    /**
     * Removes the top node; an empty stack raises missing-operand, naming the operation and its
     * 1-based position.
     */
    private static Node pop(List stack, String operation, int position) {
        if (stack.isEmpty()) {
            throw RPNParseException.fail("missing-operand", operation, position + 1);
        }
        return (Node) stack.remove(stack.size() - 1);
    }

    private static Operator toOperator(char c) {
        switch (c) {
            case '+':
                return Operator.PLUS;
            case '-':
                return Operator.MINUS;
            case '*':
                return Operator.MUL;
            case '/':
                return Operator.DIV;
            case '^':
                return Operator.POW;
            default:
                return null;
        }
    }
}
