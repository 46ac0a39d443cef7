package rus.sketchpad.helpers.expressions.analyze;

import java.util.ArrayList;
import java.util.List;

import nodes.FunctionNode;
import nodes.OperatorNode;
import nodes.SyntaxNode;
import nodes.VariableNode;

import rus.sketchpad.helpers.expressions.Expression;
import rus.sketchpad.helpers.expressions.Operator;
import rus.sketchpad.helpers.runtime.RuntimeContext;

import sets.Interval;

/**
 * Splits a piecewise call into parallel lists of clause expressions and condition intervals. Index
 * i of one list pairs with index i of the other, and a null interval marks an unrestricted clause.
 * Both lists grow with every collect until reset is called.
 */
public final class PiecewiseCollector {
    private final RuntimeContext context;
    private final List<SyntaxNode> expressions = new ArrayList<SyntaxNode>();
    private final List<Interval> intervals = new ArrayList<Interval>();
    private final ConstantEvaluator constantEvaluator;
    private final String variableName;

    public PiecewiseCollector(RuntimeContext context, String variableName) {
        this.context = context;
        this.variableName = variableName;
        constantEvaluator = new NonVariableChecker(this, context, variableName);
    }

    /**
     * Adds each clause of <code>fun</code> to the state of this collector.
     * An exception is thrown if the function is not piecewise or one of its conditions is unparsable.
     *
     * @param fun function to be processed
     */
    public void collect(FunctionNode fun) throws Exception {
        if (!fun.getName().equals("piecewise")) {
            throw new Exception("Not a piecewise function:" + fun.getText());
        } else {
            SyntaxNode[] args = fun.getArguments().getChildren().toArray(new SyntaxNode[0]);
            // Arguments alternate expression and condition, and an odd count leaves a trailing
            // default. Example: 5 arguments give pairs (0,1) and (2,3), and argument 4 is the
            // default.
            int ruleLength = args.length / 2 * 2;

            for (int i = 0; i < ruleLength; i += 2) {
                SyntaxNode exp = args[i];
                SyntaxNode cond = args[i + 1];

                try {
                    // A non-operator condition, or an AND side that cannot be read, throws. A lone
                    // comparison that cannot be read comes back as null and throws as well.
                    Interval ri = parseInterval(cond, constantEvaluator);

                    if (ri != null) {
                        intervals.add(ri);
                        expressions.add(exp);
                    } else {
                        throw new StopProcessingException("Interval not parsed: " + cond);
                    }
                } catch (StopProcessingException e) {
                    throw new Exception("Unparsable interval:" + cond.getText(), e);
                }
            }

            // The default clause is added last with a null interval.
            if (args.length % 2 == 1) {
                SyntaxNode exp = args[args.length - 1];
                this.expressions.add(exp);
                this.intervals.add(null);
            }
        }
    }

    /**
     * Returns the current collection of expressions associated with domain
     * intervals in a piecewise definition.
     * <p>
     * The list is mutable and is being modified by subsequent calls to collect()
     *
     * @return expression list
     */
    public List<SyntaxNode> getExpressions() {
        return expressions;
    }

    /**
     * Returns the current collection of domain intervals, such as (x == 1) in a
     * piecewise definition. <p> The list is mutable and is being modified by
     * subsequent calls to collect()
     *
     * @return interval list
     */
    public List<Interval> getIntervals() {
        return intervals;
    }

    /**
     * An AND of two comparisons yields their intersection, e.g. 0 < x and x <= 2 gives (0, 2]. Any
     * other operator is read as a single comparison.
     */
    private Interval parseInterval(SyntaxNode node, final ConstantEvaluator cache) {
        if (node instanceof OperatorNode) {
            OperatorNode ari = (OperatorNode) node;
            final Expression left = ari.getChild(0);
            final Expression right = ari.getChild(1);
            final Operator operator = ari.getOperator();
            switch (operator) {
                case AND:
                    Interval leftInterval = parseCondition(left, cache);
                    Interval rightInterval = parseCondition(right, cache);
                    if (leftInterval != null && rightInterval != null) {
                        return leftInterval.intersect(rightInterval);
                    } else if (leftInterval == null)
                        throw new StopProcessingException("Interval not parsed: " + left);
                    else if (rightInterval == null)
                        throw new StopProcessingException("Interval not parsed: " + right);
            }

            return parseCondition((Expression) node, cache);
        }
        throw new StopProcessingException("Not an arithmetic node: " + node);
    }

    private Interval parseCondition(Expression node, final ConstantEvaluator cache) {
        if (node instanceof OperatorNode) {
            OperatorNode comparison = (OperatorNode) node;
            Operator op = comparison.getOperator();
            Expression left = comparison.getChild(0);
            Expression right = comparison.getChild(1);
            // With the constant on the left the comparison is mirrored, so 3 > x becomes x < 3.
            // Only EQUALS and the four orderings are read; any other operator or shape returns
            // null.
            if (cache.isConstant(left) && right instanceof VariableNode && variableName.equals(right.getName())) {
                final double value = cache.getConstant(left);
                switch (op) {
                    case EQUALS:
                        return Interval.point(value);
                    case GREATER:
                        return Interval.lessThan(value);
                    case GREATER_OR_EQUALS:
                        return Interval.lessOrEqual(value);
                    case LESS:
                        return Interval.greaterThan(value);
                    case LESS_OR_EQUALS:
                        return Interval.greaterOrEqual(value);
                }
            } else if (cache.isConstant(right) && left instanceof VariableNode && variableName.equals(left.getName())) {
                final double value = cache.getConstant(right);
                switch (op) {
                    case EQUALS:
                        return Interval.point(value);
                    case GREATER:
                        return Interval.greaterThan(value);
                    case GREATER_OR_EQUALS:
                        return Interval.greaterOrEqual(value);
                    case LESS:
                        return Interval.lessThan(value);
                    case LESS_OR_EQUALS:
                        return Interval.lessOrEqual(value);
                }
            }
        }
        return null;
    }

    /**
     * Resets the internal state of this collector, i.e. removes all previously
     * processed intervals
     *
     */
    public void reset() {
        this.intervals.clear();
        this.expressions.clear();
    }
}
