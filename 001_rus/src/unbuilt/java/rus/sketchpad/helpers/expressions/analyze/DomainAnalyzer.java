/*
 * Computes, for an expression tree, the set of values of the named variable for which the
 * expression's value lands inside a given target set. It walks the tree top-down, reshaping the
 * target set at each node. Each visit method receives the set its node must hit and returns the
 * variable values that achieve it: the variable itself returns the set unchanged, and constants
 * and other variables give a full or empty set. An operator with a constant operand undoes the
 * operation on the set and recurses into the other side; otherwise the node is converted to a
 * polynomial or rational function of one unknown. Functions map the set to their argument through
 * their metadata, and piecewise calls combine their clause results with intervals recorded between
 * the clause conditions.
 */
package rus.sketchpad.helpers.expressions.analyze;

import domains.EmptyDomain;
import domains.FullDomain;
import domains.LazyBinder;
import domains.LogDomain;
import domains.NegatedDomain;
import domains.PolynomialDomain;
import domains.RationalDomain;
import domains.ReciprocalDomain;
import domains.Region;
import domains.RestrictedDomain;
import domains.RootDomain;
import domains.ScaledDomain;
import domains.ShiftedDomain;
import domains.UnionDomain;

import java.text.ChoiceFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nodes.ConstantNode;
import nodes.FunctionNode;
import nodes.GroupNode;
import nodes.OperatorNode;
import nodes.SignNode;
import nodes.SyntaxNode;
import nodes.TrueNode;
import nodes.UnsupportedNode;
import nodes.VariableNode;
import nodes.WrapperNode;

import org.jscience.mathematics.function.Polynomial;
import org.jscience.mathematics.function.Variable;

import rus.sketchpad.helpers.GeometryUtils;
import rus.sketchpad.helpers.expressions.Expression;
import rus.sketchpad.helpers.expressions.ExpressionVisitor;
import rus.sketchpad.helpers.expressions.FunctionDefinition;
import rus.sketchpad.helpers.expressions.FunctionMetadata;
import rus.sketchpad.helpers.expressions.Operator;
import rus.sketchpad.helpers.expressions.analyze.polynom.NodeVariable;
import rus.sketchpad.helpers.expressions.analyze.polynom.PolynomialConverter;
import rus.sketchpad.helpers.expressions.analyze.polynom.PolynomialUtils;
import rus.sketchpad.helpers.expressions.analyze.polynom.Rational;
import rus.sketchpad.helpers.expressions.analyze.polynom.RationalConverter;
import rus.sketchpad.helpers.expressions.evaluation.Evaluator;
import rus.sketchpad.helpers.runtime.RuntimeContext;

import sets.DomainSet;
import sets.Interval;

final class DomainAnalyzer implements ExpressionVisitor<DomainSet, DomainSet> {
    private final RuntimeContext context;
    final String varName;
    /**
     * Tried by visitOperator when both operands depend on the variable: the polynomial converter
     * first, then the rational converter.
     */
    private final PolynomialConverter polynomialTransform;
    private final RationalConverter rationalTransform;
    /**
     * Splits piecewise calls into expression and interval pairs; one instance is shared and reset
     * at each use.
     */
    private final PiecewiseCollector piecewiseCollector;
    /**
     * Evaluates clause expressions at a chosen variable value for the continuity checks in
     * visitPiecewise.
     */
    private final VariableContext valueEvaluator;

    DomainAnalyzer(String varName, RuntimeContext context) {
        this.varName = varName;
        this.context = context;
        polynomialTransform = new PolynomialConverter(varName, context);
        rationalTransform = new RationalConverter(varName, context);
        piecewiseCollector = new PiecewiseCollector(context, varName);
        valueEvaluator = new VariableContext(context, varName);
    }

    /**
     * Only single-argument functions whose metadata supports definitional domains are analyzed:
     * the metadata's definition maps the target set to the set the argument must land in, and the
     * argument is then visited with it.
     */
    @Override
    public DomainSet visitFunction(FunctionNode fun, DomainSet domain) {
        String name = fun.getName();
        if ("piecewise".equals(name))
            return visitPiecewise(fun, domain);
        FunctionDefinition fun_ = context.getFunction(name);
        // An unknown name throws IllegalStateException, while the metadata problems below throw
        // StopProcessingException.
        if (fun_ == null)
            throw new IllegalStateException("'" + name + "' is unknown");

        FunctionMetadata metaData = fun_.getMetadata();

        if (metaData == null) {
            throw new StopProcessingException("MetaData for '" + name + "' is empty");
        } else if (!metaData.isDefinitionalDomainSupported())
            throw new StopProcessingException("MetaData for '" + name + "' does not support definitional domain info");
        else if (fun.getArguments().getChildCount() != 1)
            throw new StopProcessingException("'" + name + "' has more then 1 argument");

        DomainSet argDomain = metaData.getDefinition().apply(domain);

        return (DomainSet) fun.getArguments().getChild(0).accept(this, argDomain);
    }

    /**
     * Builds the result of a piecewise call: each clause's preimage clipped to its condition
     * interval, unioned with the intervals recorded in definedVec while walking the sorted clause
     * intervals. Any exception, including an unparsable condition, is rethrown as a
     * StopProcessingException carrying its message.
     */
    private DomainSet visitPiecewise(FunctionNode fun, DomainSet domain) {
        // exps and ints below are the collector's own lists rather than copies, so they are
        // cleared here before this call's clauses are gathered.
        piecewiseCollector.reset();
        try {
            piecewiseCollector.collect(fun);
            List<SyntaxNode> exps = piecewiseCollector.getExpressions();
            List<Interval> ints = piecewiseCollector.getIntervals();

            int size = exps.size();
            DomainSet[] domains = new DomainSet[size];
            for (int i = 0; i < size; ++i) {
                Expression exp = (Expression) exps.get(i);
                Interval interval = ints.get(i);
                DomainSet expDomain = (DomainSet) exp.accept(this, domain);
                // A trailing clause without a condition has a null interval, and its preimage is
                // used unclipped.
                if (interval == null)
                    domains[i] = expDomain;
                else
                    domains[i] = new RestrictedDomain(expDomain, interval);
            }
            List<IntervalInfo> intInfos = new ArrayList<IntervalInfo>(ints.size());
            for (int i = 0; i < size; ++i) {
                Interval interval = ints.get(i);
                IntervalInfo info = new IntervalInfo(this, i, interval, (Expression) exps.get(i));
                intInfos.add(info);
            }
            // Entries are sorted with IntervalInfo's own ordering; the walk below compares each
            // entry with the one currently held as current.
            Collections.sort(intInfos);
            List<Interval> definedVec = new ArrayList<Interval>();
            // The walk starts from the first sorted entry; with no clauses get(0) throws, and the
            // catch turns that into a StopProcessingException.
            IntervalInfo curInt = intInfos.get(0);
            int s = curInt.order;
            Interval curRGeomInt = curInt.interval;
            for (int i = 1; i < size; ++i) {
                IntervalInfo nextInt = intInfos.get(i);
                Interval rNext = nextInt.interval;
                // Disjoint neighbours: the gap between them, or the shared end point, is recorded
                // unless the two clauses meet continuously. For a positive distance the gap runs
                // from the current right end to the next left end, with each flag the negation of
                // that neighbour's openness.
                if (!rNext.intersects((Region) curRGeomInt)) {
                    // disconnected
                    if (rNext.distance(curRGeomInt) == 0) {
                        // Touching without adjoining: the recorded interval runs between ends
                        // moved one double inward by adjustRight and adjustLeft.
                        if (!rNext.adjoins(curRGeomInt))
                            definedVec.add(new Interval(adjustRight(curRGeomInt), adjustLeft(rNext), !curRGeomInt.isRightOpen(), !rNext.isLeftOpen()));
                        else if (GeometryUtils.isZero(valueEvaluator.evaluateAt(curInt.expression, curRGeomInt.getRight()) - valueEvaluator.evaluateAt(nextInt.expression, nextInt.interval.getLeft()))) {
                            curInt = nextInt;
                            curRGeomInt = curInt.interval;
                            s = curInt.order;
                            continue;
                        } else
                            definedVec.add(new Interval(adjustRight(curRGeomInt), adjustLeft(rNext), !curRGeomInt.isRightOpen(), !rNext.isLeftOpen()));
                    } else
                        definedVec.add(new Interval(curRGeomInt.getRight(), rNext.getLeft(), !curRGeomInt.isRightOpen(), !rNext.isLeftOpen()));
                } else {
                    // If the entries overlap and the next entry's order is not smaller than s, it
                    // is skipped and the current entry is kept.
                    if (s <= nextInt.order)
                        continue;
                    else if (GeometryUtils.isZero(valueEvaluator.evaluateAt(curInt.expression, curRGeomInt.getRight()) - valueEvaluator.evaluateAt(nextInt.expression, nextInt.interval.getLeft()))) {
                        curInt = nextInt;
                        curRGeomInt = curInt.interval;
                        s = curInt.order;
                        continue;
                    } else {
                        // false intersection
                        double left = ChoiceFormat.previousDouble(rNext.getLeft());
                        definedVec.add(new Interval(left, rNext.getLeft(), !rNext.isLeftOpen(), rNext.isLeftOpen()));
                    }
                }
                // Each path that reaches here has recorded an interval, and the next entry becomes
                // current.
                curInt = nextInt;
                curRGeomInt = curInt.interval;
                s = curInt.order;
            }
            // The recorded intervals become one set, which is unioned with the clause preimages.
            DomainSet definedDom = LazyBinder.fromIntervals(definedVec);

            return new UnionDomain(definedDom, UnionDomain.of(domains));
        } catch (Exception e) {
            throw new StopProcessingException(e.getMessage());
        }
    }

    /**
     * Moves a left end one double inward. For [1, 2] it returns the double just above 1, since the
     * interval contains it. A zero-length interval, or one that does not contain that double,
     * keeps its left end.
     */
    private static double adjustLeft(Interval rNext) {
        if (rNext.length() == 0)
            return rNext.getLeft();

        double left = ChoiceFormat.nextDouble(rNext.getLeft());
        if (rNext.contains(left))
            return left;
        else
            return rNext.getLeft();
    }

    /**
     * Mirror of adjustLeft. For [1, 2] it returns the double just below 2; a zero-length interval,
     * or one that does not contain that double, keeps its right end.
     */
    private static double adjustRight(Interval curRGeomInt) {
        if (curRGeomInt.length() == 0)
            return curRGeomInt.getRight();
        else {
            double right = ChoiceFormat.previousDouble(curRGeomInt.getRight());
            if (curRGeomInt.contains(right))
                return right;
            else
                return curRGeomInt.getRight();
        }
    }

    @Override
    public DomainSet visitVariable(VariableNode variable, DomainSet domain) {
        String vName = variable.getName();
        // The analyzed variable maps the target set to itself.
        if (vName.equals(varName))
            return domain;
        else {
            // Any other variable acts as a fixed value from the context, so it matches for every
            // value of the analyzed variable (FullDomain) or for none. NaN, or a value outside the
            // set, gives EmptyDomain.
            double value = Evaluator.toDouble(context.getValue(vName));
            if (!Double.isNaN(value) && domain.contains(Interval.point(value)))
                return FullDomain.INSTANCE;
            else
                return EmptyDomain.INSTANCE;
        }
    }

    @Override
    public DomainSet visitConstant(ConstantNode constant, DomainSet domain) {
        // A constant is either in the target set or not, independent of the variable.
        double value = Evaluator.toDouble(constant.getValue());
        if (domain.contains(Interval.point(value)))
            return FullDomain.INSTANCE;
        else
            return EmptyDomain.INSTANCE;
    }

    @Override
    public DomainSet visitNegation(SignNode exp, DomainSet domain) {
        Expression operand = exp.getChild(0);
        // -x lies in D exactly when x lies in the negated set; a positive sign passes the set
        // through unchanged.
        if (exp.isNegative())
            return (DomainSet) operand.accept(this, new NegatedDomain(domain));
        else
            return (DomainSet) operand.accept(this, domain);
    }

    @Override
    public DomainSet visitOperator(OperatorNode pow, DomainSet domain) {
        Operator operator = pow.getOperator();
        Expression left = pow.getChild(0);
        Expression right = pow.getChild(1);
        // When the target set has no point on the real line, both operands are visited with the
        // empty set. A division also visits its divisor with the point 0, so variable values that
        // make the divisor zero join the result. Other operators fall through.
        if (!domain.intersects(Interval.realLine())) {
            DomainSet leftDom = (DomainSet) left.accept(this, EmptyDomain.INSTANCE);
            switch (operator) {
                case DIV: {
                    DomainSet rightDom = (DomainSet) right.accept(this, Interval.point(0.0));
                    return new UnionDomain(leftDom, rightDom);
                }
                case MUL:
                case PLUS:
                case MINUS: {
                    DomainSet rightDom = (DomainSet) right.accept(this, EmptyDomain.INSTANCE);
                    return new UnionDomain(leftDom, rightDom);
                }
            }
        }
        // A node free of the variable is either always or never in the target set.
        Number value = evaluateConstant(pow);
        if (value != null) {
            if (domain.contains(Interval.point(value.doubleValue())))
                return FullDomain.INSTANCE;
            else
                return EmptyDomain.INSTANCE;
        }
        // The left side is tested before the right; when both are constant, the whole-node test
        // above has already returned.
        Number leftVal = evaluateConstant(left);
        if (leftVal != null) {
            switch (operator) {
                case DIV: {
                    // c / x lies in D exactly when x lies in c / D, so the reciprocal of the set
                    // is scaled by c.
                    ScaledDomain forRight = new ScaledDomain(new ReciprocalDomain(domain), leftVal.doubleValue());
                    return (DomainSet) right.accept(this, forRight);
                }
                case PLUS: {
                    // 2 + x lies in [5, 7] exactly when x lies in [3, 5], hence the shift by minus
                    // the left value.
                    ShiftedDomain forRight = new ShiftedDomain(domain, -leftVal.doubleValue());
                    return (DomainSet) right.accept(this, forRight);
                }
                case MINUS: {
                    // c - x lies in D exactly when -x lies in D shifted by -c, so the shifted set
                    // is negated before visiting x.
                    ShiftedDomain forRight = new ShiftedDomain(domain, -leftVal.doubleValue());
                    return (DomainSet) right.accept(this, new NegatedDomain(forRight));
                }
                case MUL: {
                    // 4 * x lies in [8, 12] exactly when x lies in [2, 3], so the set is scaled by
                    // 1/4.
                    ScaledDomain forRight = new ScaledDomain(domain, 1 / leftVal.doubleValue());
                    return (DomainSet) right.accept(this, forRight);
                }
                case POW: {
                    // c raised to x: the target set goes through LogDomain with base c before
                    // visiting the exponent.
                    DomainSet forRight = LogDomain.of(domain, leftVal.doubleValue());
                    return (DomainSet) right.accept(this, forRight);
                }
            }
        }
        Number rightVal = evaluateConstant(right);
        if (rightVal != null) {
            switch (operator) {
                case PLUS: {
                    ShiftedDomain forLeft = new ShiftedDomain(domain, -rightVal.doubleValue());
                    return (DomainSet) left.accept(this, forLeft);
                }
                case MINUS: {
                    // x - 3 lies in [0, 2] exactly when x lies in [3, 5], so the shift is by +3.
                    ShiftedDomain forLeft = new ShiftedDomain(domain, rightVal.doubleValue());
                    return (DomainSet) left.accept(this, forLeft);
                }
                case MUL: {
                    ScaledDomain forLeft = new ScaledDomain(domain, 1 / rightVal.doubleValue());
                    return (DomainSet) left.accept(this, forLeft);
                }
                case DIV: {
                    // x / c lies in D exactly when x lies in D scaled by c.
                    ScaledDomain forLeft = new ScaledDomain(domain, rightVal.doubleValue());
                    return (DomainSet) left.accept(this, forLeft);
                }
                case POW: {
                    // x raised to c: the target set goes through RootDomain with exponent c before
                    // visiting the base.
                    DomainSet forLeft = RootDomain.of(domain, rightVal.doubleValue());
                    return (DomainSet) left.accept(this, forLeft);
                }
            }
        }
        // Both sides depend on the variable here; a polynomial with at most one unknown is handled
        // through PolynomialDomain.
        Polynomial poly = toPolynomial(pow);
        if (poly != null) {
            var vars = poly.getVariables();
            if (vars.size() <= 1) {
                double[] coeffs = PolynomialUtils.coefficients(poly);
                if (!vars.isEmpty()) {
                    Variable variable = (Variable) vars.get(0);
                    // A NodeVariable carries a subexpression as the polynomial's unknown, so the
                    // polynomial's preimage becomes the target set for that subexpression.
                    if (variable instanceof NodeVariable) {
                        Expression inner = ((NodeVariable) variable).getNode();
                        return (DomainSet) inner.accept(this, new PolynomialDomain(domain, coeffs));
                    }
                }
                // With no unknown, or a plain Variable, the polynomial set itself is the result.
                return new PolynomialDomain(domain, coeffs);
            }
        }
        // Fallback after the polynomial path; a null conversion stops the analysis with the node's
        // text.
        Rational ratio = (Rational) rationalTransform.convert(pow);
        if (ratio != null) {
            var vars = ratio.getVariables();
            // More than one unknown cannot be inverted here, so the analysis stops.
            if (vars.size() > 1)
                throw new StopProcessingException(pow.getText());
            if (!vars.isEmpty()) {
                Variable variable = (Variable) vars.get(0);
                if (variable instanceof NodeVariable) {
                    Expression inner = ((NodeVariable) variable).getNode();
                    return (DomainSet) inner.accept(this, new RationalDomain(domain, ratio));
                }
            }
            return new RationalDomain(domain, ratio);
        } else
            throw new StopProcessingException(pow.getText());
    }

    /**
     * Grouping does not change the value, so the target set passes straight to the only child, as
     * for wrapper nodes.
     */
    @Override
    public DomainSet visitGroup(GroupNode group, DomainSet domain) {
        Expression operand = group.getChild(0);
        return (DomainSet) operand.accept(this, domain);
    }

    @Override
    public DomainSet visitTrue(TrueNode lit, DomainSet domain) {
        // A true literal matches for every variable value.
        return FullDomain.INSTANCE;
    }

    @Override
    public DomainSet visitWrapper(WrapperNode hidden, DomainSet domain) {
        return (DomainSet) hidden.getChild(0).accept(this, domain);
    }

    @Override
    public DomainSet visitUnsupported(UnsupportedNode node, DomainSet domain) {
        throw new UnsupportedOperationException("Should not be called");
    }

    /**
     * Returns the value of exp when it does not depend on varName, or null when ConstantChecker
     * throws StopProcessingException. A new checker is built on each call.
     */
    private Number evaluateConstant(Expression exp) {
        ConstantChecker checker = new ConstantChecker(this, context);
        try {
            return checker.getConstant(exp);
        } catch (StopProcessingException e) {
            return null;
        }
    }

    /**
     * A null result sends visitOperator on to the rational converter.
     */
    private Polynomial toPolynomial(Expression exp) {
        return (Polynomial) polynomialTransform.convert(exp);
    }
}
