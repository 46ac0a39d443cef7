/*
 * Splits a piecewise call into its branch expressions and the variable intervals where each
 * applies, kept in two parallel lists. Arguments come in expression-condition pairs, with an
 * optional trailing expression as a default whose interval is null. A condition is read as one
 * relation between the variable and a side that OtherVariableFilter can evaluate, or as an AND of
 * two such relations. The lists grow with every collectIntervals call, so reset must come before
 * collecting another call, and the getters hand out the live lists.
 */
package rus.sketchpad.helpers.expressions.analyze;

import java.util.ArrayList;
import java.util.List;

import intervals.Interval;
import expr.tree.BinaryOpNode;
import expr.tree.FunctionCallNode;
import expr.tree.Node;
import expr.tree.VariableNode;
import rus.sketchpad.helpers.expressions.ExpressionNode;
import rus.sketchpad.helpers.expressions.Operator;
import rus.sketchpad.helpers.runtime.FunctionRegistry;

public final class PiecewiseParser {

    private final String variableName;
    private final FunctionRegistry context;
    private final List expressions = new ArrayList(); // exprs in piecewise
    private final List intervals = new ArrayList(); // intervals corresponding to exprs
    private final StaticEvaluator intervalChecker;

    public PiecewiseParser(FunctionRegistry context, String variableName) {
        super();

        this.context = context;
        this.variableName = variableName;

        // Passing the variable name makes every other identifier count as static when a relation
        // side is evaluated.
        intervalChecker = new OtherVariableFilter(this, context, variableName); // allows checking a single specified variable in expressions
    }

    public void collectIntervals(FunctionCallNode fex) throws Exception {

        // Only calls named piecewise are accepted; anything else fails with a checked Exception.
        if (!fex.getName().equals("piecewise")) {
            throw new Exception("Not a piecewise function:" + fex.getExpressionText());
        }

        Node[] items = (Node[]) fex.getArguments().getItems().toArray(new Node[0]);

        // Rounds the count down to even so only full pairs are read; with 5 items, pairs (0, 1)
        // and (2, 3) are read and item 4 becomes the default.
        int dimSize = (items.length / 2) * 2;
        for (int i = 0; i < dimSize; i += 2) {
            Node key = items[i];
            Node value = items[i + 1];
            try {
                // Parse failures are wrapped in a checked Exception naming the condition's text,
                // with the original exception as cause.
                Interval interval = parseInterval(value, intervalChecker);
                if (interval !=null) {
                    intervals.add(interval);
                    expressions.add(key);
                } else {
                    intervals.add(interval);
                    expressions.add(key);
                }                
            } catch (StopProcessingException ex) {
                throw new Exception("Unparsable interval:" + value.getExpressionText(), ex);
            }
        }

        // default
        if ((items.length % 2) == 1) {
            // An odd argument count leaves a last expression with no condition, stored with a null
            // interval as the default.
            Node key = items[items.length - 1];
            expressions.add(key);
            intervals.add(null);
        }
    }

    /**
     * Returns the live list, which the next reset clears.
     */
    public List getExpressions() {
        return expressions;
    }

    public List getIntervals() {
        return intervals;
    }

    /**
     * Only BinaryOpNode conditions are read; an AND needs both halves to parse, and their
     * intersection is returned, for example x > 0 and x <= 2 gives (0, 2]. A half that fails
     * throws, and any other operator goes to parseIntervalNode, which may return null.
     */
    private Interval parseInterval(Node node, StaticEvaluator v) {
        if (node instanceof BinaryOpNode) {
            BinaryOpNode opnode = (BinaryOpNode) node;
            ExpressionNode left = opnode.getChild(0);
            ExpressionNode right = opnode.getChild(1);
            Operator op = opnode.getOperator();
            switch (op) {
                case AND:
                    Interval leftInterval = parseIntervalNode(left, v);
                    Interval rightInterval = parseIntervalNode(right, v);
                    if ((leftInterval != null) && (rightInterval != null)) {
                        // take intersection
                        return leftInterval.intersection(rightInterval);
                    } else {
                        if (leftInterval == null) {
                            throw new StopProcessingException("Interval not parsed: " + left);
                        } else {
                            if (rightInterval == null) {
                                throw new StopProcessingException("Interval not parsed: " + right);
                            }
                        }
                    }
            }
            // try to recognize interval from binary operation (left relop right);
            return parseIntervalNode((ExpressionNode) node, v);
        }
        throw new StopProcessingException("Not an arithmetic node: " + node);
    }

    private Interval parseIntervalNode(ExpressionNode expr, StaticEvaluator v) {
        if (expr instanceof BinaryOpNode) {
            BinaryOpNode opnode = (BinaryOpNode) expr;
            Operator op = opnode.getOperator();
            ExpressionNode left = opnode.getChild(0);
            ExpressionNode right = opnode.getChild(1);

            // account variable that stands at the right side of the relop
            if (v.isEvaluable(left) && right instanceof VariableNode && variableName.equals(right.getName())) {
                    double value = v.evaluate(left);
                    switch (op) {
                        case GREATER_OR_EQUALS:
                            return Interval.atMost(value);
                        case LESS_OR_EQUALS:
                            return Interval.atLeast(value);
                        case GREATER:
                            return Interval.lessThan(value);
                        case LESS:
                            return Interval.greaterThan(value);
                        case EQUALS:
                            return Interval.point(value);
                    }                
            } else if (v.isEvaluable(right) && left instanceof VariableNode && variableName.equals(left.getName())) {
                    double value = v.evaluate(right);
                    switch (op) {
                        case GREATER_OR_EQUALS:
                            return Interval.atLeast(value);
                        case LESS_OR_EQUALS:
                            return Interval.atMost(value);
                        case GREATER:
                            return Interval.greaterThan(value);
                        case LESS:
                            return Interval.lessThan(value);
                        case EQUALS:
                            return Interval.point(value);
                    }                
            }
        }
        // Reached for any other shape, such as the variable on both sides or on neither, and for
        // operators that are not comparisons.
        return null;
    }

    public void reset() {
        // Both lists are cleared together, so they stay the same length.
        intervals.clear();
        expressions.clear();
    }
}
