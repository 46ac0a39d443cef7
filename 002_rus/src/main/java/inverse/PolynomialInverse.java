/*
 * Solves for the x where a polynomial's value lies in inner by plugging polynomial evaluation,
 * root finding and critical points into SolverBase. Coefficients run from the constant term
 * upward, as the subtraction at index 0 in breakpoints shows.
 */
package inverse;

import gnu.trove.TDoubleArrayList;
import intervals.Interval;
import intervals.IntervalSet;
import rus.sketchpad.helpers.GeometryHelper;
import rus.sketchpad.helpers.expressions.analyze.polynom.PolynomialUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PolynomialInverse extends SolverBase {
    private final double[] coefficients;
    private final double[] trimmedCoefficients;
    private final double[] realRoots;

    public PolynomialInverse(IntervalSet inner, double[] coeffs) {
        super(inner);
        coefficients = coeffs.clone();
        // This holds the derivative's coefficients. Its real roots are the critical points; they
        // are computed once and returned for every interval.
        trimmedCoefficients = PolynomialUtils.derivative(coeffs);
        if (trimmedCoefficients.length<=1)
            realRoots = PolynomialUtils.EMPTY_ARRAY;
        else {
            // roots[0] holds real parts and roots[1] imaginary parts. Only roots whose imaginary
            // part is zero within GeometryHelper's tolerance are kept, and a null result leaves no
            // critical points.
            double[][] roots = PolynomialUtils.computeRoots(trimmedCoefficients);
            if (roots!=null) {
                TDoubleArrayList realRoots = new TDoubleArrayList();
                for (int i = 0; i < roots[0].length; i++) {
                    double r = roots[0][i];
                    double ri = roots[1][i];
                    if (GeometryHelper.isZero(ri))
                        realRoots.add(r);
                }
                this.realRoots = realRoots.toNativeArray();
            } else
                realRoots = PolynomialUtils.EMPTY_ARRAY;
        }
    }

    @Override
    protected Breakpoint[] breakpoints(Interval domain, Interval target) {
        double[] trimmedLeftCoeffs = coefficients.clone();
        double[] trimmedRightCoeffs = coefficients.clone();
        // Subtracting each target end from the constant term turns p(x)=end into a root problem.
        // Example: 2x, i.e. coefficients {0,2}, on [0,5] with target [2,4] gives roots 1 and 2 and
        // breakpoints 0,1,2,5.
        trimmedLeftCoeffs[0]-=target.getLeft();
        trimmedRightCoeffs[0]-=target.getRight();
        double[] troots = PolynomialUtils.findRealRoots(trimmedLeftCoeffs,domain);
        double[] uroots = PolynomialUtils.findRealRoots(trimmedRightCoeffs,domain);
        List roots = new ArrayList(troots.length+uroots.length);
        roots.add(new Breakpoint(domain.getLeft(), domain.isLeftOpen()));
        for (int i = 0; i < uroots.length; i++) {
            double root = uroots[i];
            roots.add(new Breakpoint(root, target.isRightOpen()));
        }
        for (int i = 0; i < troots.length; i++) {
            double root = troots[i];
            roots.add(new Breakpoint(root, target.isLeftOpen()));
        }
        roots.add(new Breakpoint(domain.getRight(), domain.isRightOpen()));
        Collections.sort(roots);
        return (Breakpoint[])roots.toArray(new Breakpoint[0]);
    }

    @Override
    public double[] criticalPoints(Interval interval) {
        return realRoots;
    }

    @Override
    protected double valueAt(double x) {
        return PolynomialUtils.evaluate(coefficients,x);
    }
}
