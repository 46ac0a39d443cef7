/*
 * Turns a parsed expression tree into JavaScript source text by visiting each node and appending
 * to one StringBuilder, which is passed down as the visitor argument and returned by each visit.
 * Known math names are rewritten to JavaScript Math members, and other names can be renamed
 * through the optional variableNames and functionNames maps when those are non-null. A power node
 * is written as a Math.pow call instead of an infix symbol. toJavaScript runs a single shared
 * static instance over a fresh builder.
 */
package rus.sketchpad.helpers.expressions.evaluation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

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
import rus.sketchpad.helpers.expressions.ExpressionNode;
import rus.sketchpad.helpers.expressions.ExpressionVisitor;
import rus.sketchpad.helpers.expressions.NodeType;
import rus.sketchpad.helpers.expressions.Operator;

public class JavaScriptGenerator implements ExpressionVisitor {

    /**
     * Maps identifier names to JavaScript Math constants, with the Greek letter pi mapping to
     * Math.PI.
     */
    private static final Map mathConstants = new HashMap();
    /**
     * Maps function names to JavaScript Math methods; this table is checked before functionNames,
     * so these names can never be renamed.
     */
    private static final Map mathFunctions = new HashMap();

    static {
        mathConstants.put("e", "Math.E");
        mathConstants.put("\u03c0", "Math.PI");

        mathFunctions.put("abs", "Math.abs");
        mathFunctions.put("ln", "Math.log");
        mathFunctions.put("sqrt", "Math.sqrt");

        // Tangent is accepted as tg and its inverse as arctg, mapped to Math.tan and Math.atan.
        mathFunctions.put("tg", "Math.tan");
        mathFunctions.put("sin", "Math.sin");
        mathFunctions.put("cos", "Math.cos");
        mathFunctions.put("arcsin", "Math.asin");
        mathFunctions.put("arccos", "Math.acos");
        mathFunctions.put("arctg", "Math.atan");
    }

    /**
     * Optional renames for identifiers that are not math constants; null means there are none, and
     * names absent from the map are written unchanged.
     */
    private Map variableNames = null;
    /**
     * Optional renames for functions not in mathFunctions; null means there are none, and names
     * absent from the map are written unchanged.
     */
    private Map functionNames = null;

    /**
     * Writes the mapped or raw function name, then visits child 0 between '( ' and ' ) ', so sqrt
     * over x becomes 'Math.sqrt( x ) ' with a trailing space.
     */
    public StringBuilder appendFunctionCall(FunctionCallNode functionCall, StringBuilder result) {
        final String name = functionCall.getName();
        if (mathFunctions.containsKey(name)) {
            result.append((String) mathFunctions.get(name));
        } else if (functionNames != null && functionNames.containsKey(name)) {
            result.append((String) functionNames.get(name));
        } else {
            result.append(name);
        }
        result.append("( ");
        functionCall.getChild(0).accept(this, result);
        result.append(" ) ");
        return result;
    }

    /**
     * Visits the items in order, putting ', ' between them but not after the last; an empty list
     * appends nothing, which gives 'f(  ) '.
     */
    public StringBuilder appendArguments(ArgumentListNode sequence, StringBuilder result) {
        if (sequence.getChildCount() != 0) {
            for (final Iterator it = sequence.getItems().iterator(); it.hasNext();) {
                final Node node = (Node) it.next();
                node.accept(this, result);
                if (it.hasNext()) {
                    result.append(", ");
                }
            }
        }
        return result;
    }

    /**
     * Math constants take priority over variableNames, so e becomes Math.E, and unmatched names
     * are emitted as written.
     */
    public StringBuilder appendIdentifier(VariableNode identifier, StringBuilder result) {
        final String name = identifier.getName();
        final String mathValue = (String) mathConstants.get(name);
        if (mathValue != null) {
            result.append(mathValue);
        } else if (variableNames != null && variableNames.containsKey(name)) {
            result.append((String) variableNames.get(name));
        } else {
            result.append(name);
        }
        return result;
    }

    /**
     * Keeps the source brackets and pads them with spaces, so a bracketed x becomes '( x )'.
     */
    public StringBuilder appendParentheses(BracketsNode node, StringBuilder result) {
        result.append("( ");
        node.getChild(0).accept(this, result);
        result.append(" )");
        return result;
    }

    public StringBuilder appendConstant(ConstantNode node, StringBuilder result) {
        final Object value = node.getValue();
        // Numbers are appended in Java's own text form. Any other constant becomes a double-quoted
        // JavaScript string with its backslashes, quotes and line breaks escaped, so a value of
        // say "hi" becomes "say \"hi\"".
        if (node.getType() == NodeType.NUMBER) {
            result.append(value);
        } else {
            final String r = String.valueOf(value);
            result.append("\"").append(r.replace("\\", "\\\\").replace("\"", "\\\"")
                    .replace("\n", "\\n").replace("\r", "\\r")
                    .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029")).append("\"");
        }
        return result;
    }

    /**
     * A negative sign wraps the operand twice, so -x becomes '(-(x))' and a negated negative never
     * produces '--'; a positive sign is dropped.
     */
    public StringBuilder appendSign(UnaryOpNode node, StringBuilder result) {
        if (node.isNegative()) {
            result.append("(-(");
            node.getChild(0).accept(this, result);
            result.append("))");
        } else {
            node.getChild(0).accept(this, result);
        }
        return result;
    }

    /**
     * Non-power operators are written infix from operator.getJavaScript() with no added spaces or
     * brackets, so child order and BracketsNode nodes carry the grouping; a power node over a and
     * b becomes 'Math.pow( a, b )'.
     */
    public StringBuilder appendBinary(BinaryOpNode node, StringBuilder result) {
        final Operator operator = node.getOperator();
        if (operator != Operator.POW) {
            node.getChild(0).accept(this, result);
            result.append(operator.getJavaScript());
            node.getChild(1).accept(this, result);
        } else {
            result.append("Math.pow( ");
            node.getChild(0).accept(this, result);
            result.append(", ");
            node.getChild(1).accept(this, result);
            result.append(" )");
        }
        return result;
    }

    /**
     * Ends the whole expression with a semicolon, so a root over identifier x gives 'x;'.
     */
    public StringBuilder appendStatement(RootNode node, StringBuilder result) {
        node.getChild(0).accept(this, result);
        result.append(";");
        return result;
    }

    /**
     * Empty nodes contribute no text.
     */
    public StringBuilder appendEmpty(EmptyNode node, StringBuilder result) {
        return result;
    }

    /**
     * Shared by every toJavaScript call; the only per-call state is the builder passed in as the
     * visitor argument.
     */
    private static final JavaScriptGenerator INSTANCE = new JavaScriptGenerator();

    /**
     * Starts the walk with a fresh StringBuilder; visiting the root returns that same builder,
     * whose text is returned.
     */
    public static String toJavaScript(ExpressionNode node) {
        return ((StringBuilder) node.accept(INSTANCE, new StringBuilder())).toString();
    }

    /** {@inheritDoc} */
    public Object visitNoOp(EmptyNode node, Object arg) {
        // Each visit method casts the visitor argument to the StringBuilder being filled and
        // delegates to the matching append method, which returns that builder.
        return appendEmpty(node, (StringBuilder) arg);
    }

    /** {@inheritDoc} */
    public Object visitMath(RootNode node, Object arg) {
        return appendStatement(node, (StringBuilder) arg);
    }

    /** {@inheritDoc} */
    public Object visitOperation(BinaryOpNode node, Object arg) {
        return appendBinary(node, (StringBuilder) arg);
    }

    /** {@inheritDoc} */
    public Object visitNegation(UnaryOpNode node, Object arg) {
        return appendSign(node, (StringBuilder) arg);
    }

    /** {@inheritDoc} */
    public Object visitConstant(ConstantNode node, Object arg) {
        return appendConstant(node, (StringBuilder) arg);
    }

    /** {@inheritDoc} */
    public Object visitParenthesized(BracketsNode node, Object arg) {
        return appendParentheses(node, (StringBuilder) arg);
    }

    /** {@inheritDoc} */
    public Object visitReference(VariableNode node, Object arg) {
        return appendIdentifier(node, (StringBuilder) arg);
    }

    /** {@inheritDoc} */
    public Object visitSequence(ArgumentListNode node, Object arg) {
        return appendArguments(node, (StringBuilder) arg);
    }

    /** {@inheritDoc} */
    public Object visitFunction(FunctionCallNode node, Object arg) {
        return appendFunctionCall(node, (StringBuilder) arg);
    }
}
