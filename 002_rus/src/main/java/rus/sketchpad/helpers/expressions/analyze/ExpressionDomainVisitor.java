/*
 * Computes, for a wanted set of result values, the set of values of the analysis variable for
 * which an expression tree gives a result in that set. Each visit method receives the wanted
 * result set as param and returns the matching variable set. It passes transformed sets down to
 * child nodes, so the inversion runs from the root toward the variable. A StaticEvaluator finds
 * constant subtrees, which give either the universal or the empty set; non-constant arithmetic
 * falls back to polynomial or rational inversion. Piecewise calls are split by PiecewiseParser,
 * and their branches are re-evaluated at boundaries through VariableOverrideContext; most
 * constructs that cannot be inverted end in StopProcessingException.
 */
package rus.sketchpad.helpers.expressions.analyze;

import inverse.CombinedSet;
import inverse.EmptySet;
import inverse.NegatedInverse;
import inverse.LogFunction;
import inverse.Value;
import inverse.PolynomialInverse;
import inverse.PowerFunction;
import inverse.RationalInequality;
import inverse.RestrictedInverse;
import inverse.ScaledFunction;
import inverse.ShiftedInverse;
import inverse.SymmetricInverse;
import inverse.UnionSet;
import inverse.UniversalDomain;

import java.text.ChoiceFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jscience.mathematics.function.Polynomial;
import org.jscience.mathematics.function.Variable;

import intervals.Interval;
import intervals.IntervalSet;
import expr.tree.ArgumentListNode;
import expr.tree.BinaryOpNode;
import expr.tree.BracketsNode;
import expr.tree.ConstantNode;
import expr.tree.EmptyNode;
import expr.tree.FunctionCallNode;
import expr.tree.RootNode;
import expr.tree.UnaryOpNode;
import expr.tree.VariableNode;
import rus.sketchpad.helpers.GeometryHelper;
import rus.sketchpad.helpers.expressions.ExpressionNode;
import rus.sketchpad.helpers.expressions.ExpressionVisitor;
import rus.sketchpad.helpers.expressions.FunctionMetadata;
import rus.sketchpad.helpers.expressions.Invocable;
import rus.sketchpad.helpers.expressions.Operator;
import rus.sketchpad.helpers.expressions.analyze.polynom.PolynomialEvaluator;
import rus.sketchpad.helpers.expressions.analyze.polynom.PolynomialUtils;
import rus.sketchpad.helpers.expressions.analyze.polynom.Rational;
import rus.sketchpad.helpers.expressions.analyze.polynom.RationalEvaluator;
import rus.sketchpad.helpers.expressions.analyze.polynom.SymbolVariable;
import rus.sketchpad.helpers.expressions.evaluation.ExpressionEvaluator;
import rus.sketchpad.helpers.runtime.FunctionRegistry;

// Translates a set of expression values into a set of values of the variable
final class ExpressionDomainVisitor implements ExpressionVisitor {

    /**
     * Name of the unknown; any other identifier met in the tree is looked up as a constant in
     * context.
     */
    final String varName;
    private final FunctionRegistry context;
    /**
     * Used only by the piecewise gap search, to evaluate a branch expression at a single boundary
     * point.
     */
    private final VariableOverrideContext substitutingEvaluator;
    /**
     * One parser is shared by all calls, so its lists are reset before each piecewise node and
     * read right after collection.
     */
    private final PiecewiseParser piecewiseParser;
    /**
     * Turns a non-constant binary node into a polynomial in the variable, or null when it cannot;
     * the rational analyzer below is tried only after this fails.
     */
    private final PolynomialEvaluator polynomialAnalyzer;
    
    private final RationalEvaluator rationalAnalyzer;

    ExpressionDomainVisitor(String varName, FunctionRegistry context) {
        this.varName = varName;
        this.context = context;

        // Every helper gets the same variable name, so all of them treat the same identifier as
        // the unknown.
        polynomialAnalyzer = new PolynomialEvaluator(varName, context);
        rationalAnalyzer = new RationalEvaluator(varName, context);
        piecewiseParser = new PiecewiseParser(context, varName);

        substitutingEvaluator = new VariableOverrideContext(context, varName);
    }

    public IntervalSet visitFunction(FunctionCallNode node, IntervalSet param) {
        String functionName = node.getName();

        // Piecewise is handled before the registry lookup, so it needs no registry entry or
        // metadata.
        if ("piecewise".equals(functionName)) {
            piecewiseParser.reset();
            try {
                piecewiseParser.collectIntervals(node);
                List expressions = piecewiseParser.getExpressions();

                List intervals = piecewiseParser.getIntervals();
                // Expressions and intervals are parallel lists of equal length; a null interval
                // marks the trailing default branch.
                int exprCnt = expressions.size();

                // matching and intersection of domain and extra intervals
                IntervalSet[] domains = new IntervalSet[exprCnt];
                for (int i = 0; i < exprCnt; i++) {
                    ExpressionNode expr = (ExpressionNode) expressions.get(i);
                    Interval interval = (Interval) intervals.get(i);

                    // Each branch is first inverted against the full wanted set and only then tied
                    // to its condition.
                    IntervalSet expressionDomain = (IntervalSet) expr.accept(this, param);
                    
                    if (interval==null) {
                        domains[i] = expressionDomain;
                    } else {
                        // The branch's variable set is combined with its condition interval by
                        // RestrictedInverse; the default keeps its unrestricted set.
                        domains[i] = new RestrictedInverse(expressionDomain, interval);
                    }
                }

                // Each entry is built from the branch position i, and the loop below compares the
                // entries' order values. The default branch has no interval and leaves no gaps.
                List<OrderedEntry> sorted = new ArrayList<OrderedEntry>(intervals.size());
                // Only branches with a condition take part in the gap search; the default is left
                // out here.
                for (int i = 0; i < exprCnt; i++) {
                    Interval interval = (Interval) intervals.get(i);
                    if (interval != null)
                        sorted.add(new OrderedEntry(this, i, interval, (ExpressionNode) expressions.get(i)));
                }

                // Sorting uses OrderedEntry's natural ordering; the walk below compares each entry
                // only with its predecessor in that order.
                Collections.sort(sorted);

                // collect gaps between neighbouring intervals
                List<Interval> gaps = new ArrayList<Interval>();
                // last, lastOrder and lastInetrval hold the reference entry; an entry skipped by
                // the overlap check leaves them unchanged, so the next entry is still compared
                // with the same reference.
                OrderedEntry last = sorted.get(0);
                int lastOrder = last.order;
                Interval lastInetrval = last.interval;
                for (int i = 1; i < sorted.size(); i++) {
                    OrderedEntry current = sorted.get(i);
                    Interval currentInterval = current.interval;

                    // When the two conditions overlap and last's order value is not greater than
                    // current's, current is skipped; otherwise the two branch values are compared
                    // at current's left end.
                    if (currentInterval.intersects((Value) lastInetrval)) {
                        if (lastOrder<=current.order) {
                            continue;
                        } else {
                            
                            // Continuity test compares the last branch and the current branch at
                            // the current branch's left end. If the values are equal within
                            // MathHelper.isZero, there is no gap and current becomes last.
                            double lastValue = substitutingEvaluator.evaluate(last.expression, currentInterval.getLeft());
                            double currentValue = substitutingEvaluator.evaluate(current.expression, currentInterval.getLeft());
                            
                            if (GeometryHelper.isZero(lastValue - currentValue)) {
                                last = current;
                                lastInetrval = currentInterval;
                                lastOrder = current.order;
                                continue;
                            }
                            
                            // A discontinuity inside an overlap adds a one-ulp gap just below
                            // current's left end; for example, a left end of 1.0 gives a gap from
                            // the largest double below 1.0 up to 1.0, with flags taken from
                            // current's left openness.
                            gaps.add(new Interval(
                                    ChoiceFormat.previousDouble(currentInterval.getLeft()), 
                                    currentInterval.getLeft(), !currentInterval.isLeftOpen(), currentInterval.isLeftOpen()
                            ));
                        }
                    } else {
                        // Distance zero without intersecting means the intervals touch, for
                        // example [0, 1) and [1, 2]; if they adjoin, last is evaluated at its
                        // right end and current at its left end to test continuity.
                        if (currentInterval.distance(lastInetrval) == 0) {
                            if (currentInterval.adjoins(lastInetrval)) {
                                double lastValue = substitutingEvaluator.evaluate(last.expression, lastInetrval.getRight());
                                double currentValue = substitutingEvaluator.evaluate(current.expression, currentInterval.getLeft());
                                
                                if (GeometryHelper.isZero(lastValue - currentValue)) {
                                    last = current;
                                    lastInetrval = currentInterval;
                                    lastOrder = current.order;
                                    continue; // equal values. no gap 
                                }
                            }

                            // Touching intervals whose values differ, or that do not adjoin, add a
                            // gap from one double inside last's right end to one double inside
                            // current's left end, so the jump point is covered.
                            gaps.add(new Interval(
                                    rightEndpointInside(lastInetrval), // prevDouble/nextDouble in case interval is point wise
                                    leftEndpointInside(currentInterval), !lastInetrval.isRightOpen(), !currentInterval.isLeftOpen()
                            ));

                        } else {
                            // Separated intervals add the uncovered stretch between them; for
                            // example, last ending at 1 and current starting at 3 give a gap from
                            // 1 to 3, with flags that negate the openness of the facing ends.
                            gaps.add(new Interval(lastInetrval.getRight(), currentInterval.getLeft(), !lastInetrval.isRightOpen(), !currentInterval.isLeftOpen()));
                        }
                    }
                    // Reached only after a gap was recorded; current becomes the reference for the
                    // next entry.
                    last = current; // switch
                    lastInetrval = currentInterval;
                    lastOrder = current.order;
                }

                // The recorded gaps and the union of all branch domains, the default included, are
                // combined into one result.
                return new CombinedSet(UnionSet.fromList(gaps), CombinedSet.unionOf(domains));
            } catch (Exception ex) {
                // Any failure, including the checked exceptions from the parser, surfaces as
                // StopProcessingException with only the message kept.
                throw new StopProcessingException(ex.getMessage());
            }
        }

        Invocable f = context.getFunction(functionName);

        // An unknown name raises IllegalStateException rather than StopProcessingException.
        if (f==null) {
            throw new IllegalStateException("'" + functionName + "' is unknown");
        }

        FunctionMetadata md = f.getMetadata();
        if (md==null) {
            throw new StopProcessingException("MetaData for '" + functionName + "' is empty");
        }

        if (!md.isDefinitionalDomainSupported()) {
            throw new StopProcessingException("MetaData for '" + functionName + "' does not support definitional domain info");
        }

        // Only one-argument functions are accepted, because the definition transform maps one
        // result set to one argument set.
        if (node.getArguments().getChildCount() != 1) {
            throw new StopProcessingException("'" + functionName + "' has more then 1 argument");
        }

        // translate function definitioanl domain to argument's value
        IntervalSet nextDomain = md.getDefinition().transform(param);

        // continue to next depth level
        return (IntervalSet) node.getArguments().getChild(0).accept(this, nextDomain);
    }

    /**
     * Gives the first double above the left end when the interval contains it, else the left end
     * itself; a point interval returns its only value, and for [2, 5] the result is the next
     * double after 2.0.
     */
    private static double leftEndpointInside(Interval i) {
        if (i.length() == 0) {
            return i.getLeft();
        }
        double left = ChoiceFormat.nextDouble(i.getLeft());
        if (i.containsPoint(left)) {
            return left;
        } else {
            return i.getLeft();
        }
    }

    /**
     * Mirror of leftEndpointInside: gives the last double below the right end when the interval
     * contains it, else the right end.
     */
    private static double rightEndpointInside(Interval i) {
        if (i.length() == 0) {
            return i.getRight();
        }
        double right = ChoiceFormat.previousDouble(i.getRight());
        if (i.containsPoint(right)) {
            return right;
        } else {
            return i.getRight();
        }
    }

    public IntervalSet visitReference(VariableNode node, IntervalSet param) {
        String id = node.getName();
        // For the variable itself the wanted variable set is simply the wanted result set.
        if (id.equals(varName)) { // variable ?
            return param;
        } else {
            // const defined via symbol ?
            double value = ExpressionEvaluator.toDouble(context.getConstant(id));
            // Another name is a constant, so the result does not depend on the variable: every
            // variable value qualifies if the constant lies in param, none if it does not, and a
            // NaN value also gives the empty set.
            if (!Double.isNaN(value) && param.contains(Interval.point(value))) {
                return UniversalDomain.INSTANCE;
            } else {
                return EmptySet.INSTANCE;
            }
        }
    }

    public IntervalSet visitConstant(ConstantNode node, IntervalSet param) {
        // Same rule as for named constants, but without the NaN check.
        if (param.contains(Interval.point(ExpressionEvaluator.toDouble(node.getValue())))) {
            return UniversalDomain.INSTANCE;
        } else {
            return EmptySet.INSTANCE;
        }
    }

    public IntervalSet visitNegation(UnaryOpNode node, IntervalSet param) {
        ExpressionNode item = node.getChild(0);
        // Since -e lies in P exactly when e lies in -P, the operand receives the negated set;
        // unary plus passes param through unchanged.
        if (node.isNegative()) {
            return (IntervalSet) item.accept(this, new NegatedInverse(param));
        } else {
            return (IntervalSet) item.accept(this, param);
        }
    }

    public IntervalSet visitOperation(BinaryOpNode node, IntervalSet param) {
        Operator op = node.getOperator();
        ExpressionNode left = node.getChild(0);
        ExpressionNode right = node.getChild(1);

        // A param with no real values wants no result, so only undefined points matter: +, - and *
        // pass the empty set to both operands, and / asks the divisor where it equals 0; other
        // operators fall through to the general path.
        if (!param.intersects(Interval.realLine())) {
            // check division by zero
            IntervalSet leftDomain = (IntervalSet) left.accept(this, EmptySet.INSTANCE);
            IntervalSet rightDomain;
            switch (op) {
                case PLUS:
                case MINUS:
                case MUL:
                    rightDomain = (IntervalSet) right.accept(this, EmptySet.INSTANCE);
                    return new CombinedSet(leftDomain, rightDomain);

                case DIV:
                    rightDomain = (IntervalSet) right.accept(this, Interval.point(0));
                    return new CombinedSet(leftDomain, rightDomain);

                default: // other operators
            }
        }

        // A node with no dependence on the variable is decided like a constant, which also catches
        // expressions such as 2 * 3.
        Number constVal = evaluateConstant(node);
        if (constVal != null) { // formula can be evaluated as constant
            if (param.contains(Interval.point(constVal.doubleValue()))) {
                return UniversalDomain.INSTANCE;
            } else {
                return EmptySet.INSTANCE;
            }
        }

        // With a constant c on the left, each operator is undone on the wanted set before the
        // right operand is visited.
        constVal = evaluateConstant(left);
        if (constVal != null) { // constant on the left

            switch (op) {
                case PLUS:
                    // c + e in P means e in P shifted by -c; for 2 + x the variable receives
                    // ShiftedInverse(P, -2).
                    return (IntervalSet) right.accept(this, new ShiftedInverse(param, -constVal.doubleValue()));
                case MINUS:
                    // c - e in P means e lies in the negation of P shifted by -c.
                    return (IntervalSet) right.accept(this, new NegatedInverse(new ShiftedInverse(param, -constVal.doubleValue())));
                case MUL:
                    // c * e in P means e in P scaled by 1/c; a constant of 0 makes the factor
                    // Infinity.
                    return (IntervalSet) right.accept(this, new ScaledFunction(param, 1.0 / constVal.doubleValue()));
                case DIV:
                    // c / e in P means e lies in c times the reciprocal of P.
                    return (IntervalSet) right.accept(this, new ScaledFunction(new SymmetricInverse(param), constVal.doubleValue()));
                case POW:
                    // c ^ e in P means e lies in the base-c logarithm of P.
                    return (IntervalSet) right.accept(this, LogFunction.log(param, constVal.doubleValue()));
                default: // other operators
            }
        }

        // With a constant c on the right, the left operand is visited with the inverted set.
        constVal = evaluateConstant(right);
        if (constVal != null) { // contant on the right

            switch (op) {
                case PLUS:
                    // e + c in P means e in P shifted by -c.
                    return (IntervalSet) left.accept(this, new ShiftedInverse(param, -constVal.doubleValue()));
                case MINUS:
                    // e - c in P means e in P shifted by +c.
                    return (IntervalSet) left.accept(this, new ShiftedInverse(param, constVal.doubleValue()));
                case MUL:
                    // e * c in P means e in P scaled by 1/c.
                    return (IntervalSet) left.accept(this, new ScaledFunction(param, 1.0 / constVal.doubleValue()));
                case DIV:
                    // e / c in P means e in P scaled by c.
                    return (IntervalSet) left.accept(this, new ScaledFunction(param, constVal.doubleValue()));
                case POW:
                    // e ^ c in P means e lies in the set PowerFunction builds from P and exponent
                    // c.
                    return (IntervalSet) left.accept(this, PowerFunction.power(param, constVal.doubleValue()));
                default: // other operators
            }
        }
        
        // cannot be simplified any more. Try to build polynome inequality.
        Polynomial poly = toPolynomial((ExpressionNode) node);
        // Only polynomials in at most one variable are inverted here; anything else goes on to the
        // rational attempt.
        if (poly != null) {
            List variables = poly.getVariables();
            double[] poly_coeffs = null;
            if (variables.size() <= 1) {
                poly_coeffs = PolynomialUtils.toCoefficients(poly);
                if (!variables.isEmpty()) {
                    Variable var = (Variable) variables.get(0);
                    // A SymbolVariable stands for the subexpression it wraps, so the polynomial's
                    // inverse set is handed down to that node.
                    if (var instanceof SymbolVariable) {
                        SymbolVariable sv = (SymbolVariable) var;
                        ExpressionNode source = sv.getNode();
                        return (IntervalSet) source.accept(this, new PolynomialInverse(param, poly_coeffs));
                    }
                }
                // With no variables, or with the analysis variable itself, the polynomial inverse
                // of param is already the answer.
                return new PolynomialInverse(param, poly_coeffs);
            }
        }

        // The same single-variable rule is applied to the expression read as a ratio of
        // polynomials.
        Rational rational = (Rational) rationalAnalyzer.toPolynomial(node);
        if (rational != null) {            

            List variables = rational.getVariables();
            if (variables.size()<=1) {
                
                 if (!variables.isEmpty()) {
                    Variable var = (Variable) variables.get(0);
                    if (var instanceof SymbolVariable) {
                        SymbolVariable sv = (SymbolVariable) var;
                        ExpressionNode source = sv.getNode();
                        return (IntervalSet) source.accept(this, new RationalInequality(param, rational));
                    }
                } 
                
                return new RationalInequality(param, rational);
            }
        }
        
        // No rule applies, so processing stops with the expression text as the message.
        throw new StopProcessingException(node.getExpressionText());
    }

    public IntervalSet visitMath(RootNode node, IntervalSet param) {
        return (IntervalSet) node.getChild(0).accept(this, param);
    }

    /**
     * An empty node places no condition on the variable, whatever the wanted set.
     */
    public IntervalSet visitNoOp(EmptyNode node, IntervalSet param) {
        return UniversalDomain.INSTANCE;
    }

    public IntervalSet visitParenthesized(BracketsNode node, IntervalSet param) {
        return (IntervalSet) node.getChild(0).accept(this, param);
    }

    public IntervalSet visitSequence(ArgumentListNode node, IntervalSet param) {
        // Argument lists are never visited directly, because visitFunction reads its argument
        // child itself.
        throw new UnsupportedOperationException("Should not be called");
    }

    /**
     * A fresh evaluator is built on each call; StopProcessingException means the subtree is not
     * constant, and null reports that.
     */
    private Number evaluateConstant(ExpressionNode node) {
        StaticEvaluator v = new OwnerVariableEvaluator(this, context);
        try {
            return v.evaluate(node);
        } catch (StopProcessingException e) {
            return null;
        }
    }

    private Polynomial toPolynomial(ExpressionNode expstr) {
        return (Polynomial) polynomialAnalyzer.toPolynomial(expstr);
    }

    /**
     * The Object overloads satisfy ExpressionVisitor by casting param; a param that is not an
     * IntervalSet raises ClassCastException.
     */
    public Object visitNoOp(EmptyNode node, Object param) {
        return visitNoOp(node, (IntervalSet) param);
    }

    public Object visitMath(RootNode node, Object param) {
        return visitMath(node, (IntervalSet) param);
    }

    public Object visitOperation(BinaryOpNode node, Object param) {
        return visitOperation(node, (IntervalSet) param);
    }

    public Object visitNegation(UnaryOpNode node, Object param) {
        return visitNegation(node, (IntervalSet) param);
    }

    public Object visitConstant(ConstantNode node, Object param) {
        return visitConstant(node, (IntervalSet) param);
    }

    public Object visitParenthesized(BracketsNode node, Object param) {
        return visitParenthesized(node, (IntervalSet) param);
    }

    public Object visitReference(VariableNode node, Object param) {
        return visitReference(node, (IntervalSet) param);
    }

    public Object visitSequence(ArgumentListNode node, Object param) {
        return visitSequence(node, (IntervalSet) param);
    }

    public Object visitFunction(FunctionCallNode node, Object param) {
        return visitFunction(node, (IntervalSet) param);
    }
}
