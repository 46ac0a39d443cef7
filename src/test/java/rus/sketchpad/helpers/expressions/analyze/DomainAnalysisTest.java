/*
 * Works out where a formula of x is undefined and returns that set as intervals of the real line.
 * The parsed tree goes to the analyze package's analyzer, which is bound to the variable x and a
 * function library and returns a Transformation. Applying that Transformation to the empty set
 * gives the undefined set, which is then listed over the whole line.
 */
package rus.sketchpad.helpers.expressions.analyze;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import intervals.Interval;
import inverse.EmptySet;
import rus.sketchpad.helpers.expressions.parser.ExpressionAnalyzer;
import rus.sketchpad.helpers.runtime.FunctionLibrary;

/**
 * Where a formula of x is undefined, as a function plot asks for its end dots; inside a root, the
 * undefined part is where an inequality holds.
 */
class DomainAnalysisTest {

    private final FunctionLibrary library = new FunctionLibrary();

    /**
     * Two classes are named ExpressionAnalyzer: the parser, which is imported, and the analyze
     * package's analyzer, which is written with its full name.
     */
    private List undefined(String formula) throws Exception {
        Transformation definition = new rus.sketchpad.helpers.expressions.analyze.ExpressionAnalyzer("x", library)
                .analyze(new ExpressionAnalyzer().parse(formula));
        return definition.transform(EmptySet.INSTANCE).intervalsIn(Interval.realLine());
    }

    @Test
    void findsWhereFunctionsAreUndefined() throws Exception {
        // Worked sets: 1/x fails only at 0, sqrt(x-1) fails where x < 1, ln(x) fails where x <= 0,
        // and lg(x^2-1) fails where x^2 - 1 <= 0, which is [-1, 1].
        assertEquals(Arrays.asList(Interval.point(0)), undefined("1/x"));
        assertEquals(Arrays.asList(Interval.lessThan(1)), undefined("sqrt(x-1)"));
        assertEquals(Arrays.asList(Interval.greaterThan(1)), undefined("sqrt(1-x)"));
        assertEquals(Arrays.asList(Interval.atMost(0)), undefined("ln(x)"));
        assertEquals(Arrays.asList(Interval.closed(-1, 1)), undefined("lg(x^2-1)"));
    }

    @Test
    void findsGapsOfPiecewiseFunction() throws Exception {
        // Neither condition holds on [0, 1), so that range is undefined; with a last default value
        // x+1 nothing is left undefined.
        assertEquals(Arrays.asList(new Interval(0, 1, false, true)), undefined("piecewise(x^2; x<0; 1; x>=1)"));
        assertEquals(Arrays.asList(), undefined("piecewise(x^2; x<0; x+1)"));
    }

    @Test
    void solvesPolynomialAndRationalInequalities() throws Exception {
        // x^2 - 3x < 0 strictly between the roots 0 and 3. (x-1)/(x+2) < 0 on (-2, 1), and the
        // pole at -2 is added, which gives [-2, 1).
        assertEquals(Arrays.asList(Interval.open(0, 3)), undefined("sqrt(x^2-3*x)"));
        assertEquals(Arrays.asList(new Interval(-2, 1, false, true)), undefined("sqrt((x-1)/(x+2))"));
    }

    @Test
    void oddPowerOfANegativeValueHasARealRoot() throws Exception {
        // x^3 + 8 < 0 exactly when x < -2, because -2 is the real cube root of -8.
        assertEquals(Arrays.asList(Interval.lessThan(-2)), undefined("sqrt(x^3+8)"));
    }

    @Test
    void rationalWithASimplePoleIsSolvedOnBothSides() throws Exception {
        // (x-1)/(x+1) <= 0 on (-1, 1], and the pole at -1 is added, which gives [-1, 1].
        assertEquals(Arrays.asList(Interval.closed(-1, 1)), undefined("ln((x-1)/(x+1))"));
    }

    @Test
    void rationalWithoutPolesOrRootsIsSolvedOnTheWholeLine() throws Exception {
        // The numerator is always negative and the denominator always positive, so the root is
        // undefined for every x.
        assertEquals(Arrays.asList(Interval.realLine()), undefined("sqrt((-x^2-1)/(x^2+2))"));
    }

    @Test
    void findsNoGapWhereABranchTakesOverInsideAWiderOneAtAnEqualValue() throws Exception {
        // x^2 holds from 1 on and x before it; both give 1 where x^2 takes over.
        assertEquals(Arrays.asList(), undefined("piecewise(x^2; x>=1; x; x<5)"));
    }

    @Test
    void findsWhereACubicUnderARootIsNegative() throws Exception {
        // x^3 - x = x(x-1)(x+1) is negative on (-inf, -1) and on (0, 1), and -2 and 0.5 are sample
        // points of each.
        List gaps = undefined("sqrt(x^3-x)");
        assertEquals(2, gaps.size());
        assertTrue(((Interval) gaps.get(0)).containsPoint(-2) && ((Interval) gaps.get(1)).containsPoint(0.5));
    }

    @Test
    void negativeOddPowerSendsAnEndAtZeroToInfinity() throws Exception {
        // 1/x < 0 for x < 0, and 0 itself is a pole, which gives x <= 0; negating the term moves
        // the sign to x > 0, which gives x >= 0.
        assertEquals(Arrays.asList(Interval.atMost(0)), undefined("sqrt(x^(-1))"));
        assertEquals(Arrays.asList(Interval.atLeast(0)), undefined("sqrt(-x^(-1))"));
    }
}
