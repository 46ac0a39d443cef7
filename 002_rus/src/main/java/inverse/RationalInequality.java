/*
 * Solves for x where a rational function P(x)/Q(x) lies in an inner set, through overrides of
 * SolverBase. The constructor converts the numerator and denominator to coefficient arrays. It
 * also precomputes the real roots of the derivative's numerator as critical points, the real roots
 * of the denominator as poles, and the numerator's value at each pole. For each domain part, these
 * overrides supply breakpoints, a range from end values, critical points and pole signs, point
 * values, and the poles as extra points.
 */
package inverse;

import intervals.Interval;
import intervals.IntervalSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rus.sketchpad.helpers.expressions.analyze.polynom.PolynomialUtils;
import rus.sketchpad.helpers.expressions.analyze.polynom.Rational;

public class RationalInequality  extends SolverBase {

    private final double[] numerator;
    private final double[] denominator;
    private final double[] zeros;
    private final double[] poles;
    private final double[] poleValues;

    public RationalInequality(IntervalSet innerSet, Rational rational) {
        super(innerSet);
        // These are the coefficient arrays that PolynomialUtils.evaluate, addScaled and
        // findRealRoots take.
        numerator = PolynomialUtils.toCoefficients(rational.getDevidend());
        denominator = PolynomialUtils.toCoefficients(rational.getDevisor());
        // The critical points do not depend on the part being asked about, so they are found once
        // over the whole real line.
        zeros = derivativeNumerator(rational);
        poles = normalize(denominator);
        // The numerator's sign at a pole is stored so that normalized can decide which way the
        // function grows at a pole on a part's boundary.
        poleValues = new double[poles.length];
        for (int i = 0; i < poles.length; i++) {
            double pole = poles[i];
            poleValues[i] = PolynomialUtils.evaluate(numerator, pole);
        }
    }

    private double[] derivativeNumerator(Rational input) {
        // Differentiates with respect to the first variable the rational reports.
        Rational rat = input.differentiate((org.jscience.mathematics.function.Variable) input.getVariables().get(0));
        return PolynomialUtils.findRealRoots(PolynomialUtils.toCoefficients(rat.getDevidend()), Interval.realLine());
    }

    /**
     * Returns the real roots of the given coefficients over the whole line; the constructor uses
     * it to find the poles.
     */
    private double[] normalize(double[] value) {
        return PolynomialUtils.findRealRoots(value, Interval.realLine());
    }

    @Override
    protected Breakpoint[] breakpoints(Interval part, Interval source) {
        double from = part.getLeft();
        double to = part.getRight();
        boolean openFrom = part.isLeftOpen();
        boolean openTo = part.isRightOpen();
        boolean leftOpen = source.isLeftOpen();
        boolean rightOpen = source.isRightOpen();
        // Roots of these scaled combinations, searched only inside part, mark where the function
        // reaches the ends of source.
        double[] openFromResult = PolynomialUtils.addScaled(numerator, denominator, -source.getLeft());
        double[] openToResult = PolynomialUtils.addScaled(numerator, denominator, -source.getRight());
        double[] leftRoots = PolynomialUtils.findRealRoots(openFromResult, part);
        double[] rightRoots = PolynomialUtils.findRealRoots(openToResult, part);
        List result = new ArrayList(leftRoots.length + rightRoots.length);
        // The part's own ends bracket the list and keep their openness. Poles inside the part are
        // always open breakpoints, since the function has no value there.
        result.add(new Breakpoint(from, openFrom));
        // Points reaching the right end take the source's right openness, and points reaching the
        // left end take its left openness.
        for (double d : rightRoots)
            result.add(new Breakpoint(d, rightOpen));
        for (double d : leftRoots)
            result.add(new Breakpoint(d, leftOpen));
        for (double pole : poles)
            if (part.containsPoint(pole))
                result.add(new Breakpoint(pole, true));
        result.add(new Breakpoint(to, openTo));
        // The list is built in no particular order, so it is sorted by Breakpoint's natural
        // ordering before it is returned.
        Collections.sort(result);
        return (Breakpoint[]) result.toArray(new Breakpoint[0]);
    }

    @Override
    protected double[] criticalPoints(Interval part) {
        // The same precomputed zeros serve every part; solveRange skips any that fall outside the
        // part.
        return zeros;
    }

    @Override
    protected Interval normalized(Interval part) {
        // poles inside the part make the range unbounded
        boolean posPole = false;
        boolean negPole = false;
        for (int i = 0; i < poles.length; i++) {
            double dist = part.distanceTo(poles[i]);
            // A distance of zero or less counts as the pole touching the part. A pole on one end
            // makes the range unbounded above when the numerator is positive there, and unbounded
            // below otherwise.
            if (dist <= 0) {
                // A pole strictly inside part makes the range unbounded on both sides.
                if (poles[i] != part.getLeft() && poles[i] != part.getRight()) {
                    posPole = true;
                    negPole = true;
                } else if (poleValues[i] > 0)
                    posPole = true;
                else
                    negPole = true;
            }
        }
        if (posPole && negPole)
            return Interval.realLine();
        // With at most one unbounded side, the finite range built from end values and critical
        // points is widened on that side to an open infinity.
        Interval normal = solveRange(part);
        if (posPole)
            return new Interval(normal.getLeft(), Double.POSITIVE_INFINITY, normal.isLeftOpen(), true);
        if (negPole)
            return new Interval(Double.NEGATIVE_INFINITY, normal.getRight(), true, normal.isRightOpen());
        return normal;
    }
    
    protected Interval solveRange(Interval part) {
        double from = part.getLeft();
        double to = part.getRight();
        // The range starts from the two end values. When the left value is larger, the minimum
        // bound takes the right end's openness and the maximum bound takes the left end's
        // openness.
        double leftValue = valueAt(from);
        double rightValue = valueAt(to);
        double max, min;
        boolean openFrom, openTo;
        if (leftValue > rightValue) {
            max = leftValue;
            min = rightValue;
            openFrom = part.isRightOpen();
            openTo = part.isLeftOpen();
        } else {
            max = rightValue;
            min = leftValue;
            openFrom = part.isLeftOpen();
            openTo = part.isRightOpen();
        }
        // A critical point inside the part that meets or beats an extreme is reached at an actual
        // x, so that bound becomes closed. For example, x^2/1 on (-1, 2] starts at min 1 (open)
        // and max 4; x = 0 lowers min to 0, closed, giving [0, 4].
        for (double root : criticalPoints(part)) {
            if (part.containsPoint(root)) {
                double value = valueAt(root);
                if (value > max) {
                    max = value;
                    openTo = false;
                } else if (value == max) {
                    openTo = false;
                }
                if (value < min) {
                    min = value;
                    openFrom = false;
                } else if (value == min) {
                    openFrom = false;
                }
            }
        }
        // A NaN end value stays NaN through the comparisons above and is read as unbounded on that
        // side. Two NaN bounds give the whole line.
        if (Double.isNaN(max) && Double.isNaN(min))
            return Interval.realLine();
        if (Double.isNaN(max))
            return new Interval(min, Double.POSITIVE_INFINITY, openFrom, openTo);
        if (Double.isNaN(min))
            return new Interval(Double.NEGATIVE_INFINITY, max, openFrom, openTo);
        return new Interval(min, max, openFrom, openTo);
    }

    @Override
    protected double valueAt(double x) {
        // A zero denominator gives infinity or NaN under floating-point rules; solveRange handles
        // NaN end values.
        return PolynomialUtils.evaluate(numerator, x) / PolynomialUtils.evaluate(denominator, x);
    }

    @Override
    protected List extraSolutions(Interval part) {
        // Each pole inside the part is returned as a single-point interval.
        List result = new ArrayList();
        for (double pole : poles)
            if (part.containsPoint(pole))
                result.add(Interval.point(pole));
        return result;
    }
}
