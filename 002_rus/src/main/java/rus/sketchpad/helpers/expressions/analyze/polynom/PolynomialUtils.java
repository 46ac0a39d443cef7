/*
 * Numeric helpers for single-variable polynomials held as double arrays, with the constant term at
 * index 0. toCoefficients turns a jscience Polynomial into that form, and evaluate, derivative and
 * addScaled work on it. findRealRoots calls computeRoots, which finds every complex root as an
 * eigenvalue of a companion matrix, and keeps the real roots that lie inside a given Interval. The
 * arrays from computeRoots are indexed from 1, matching the 1-based loops inside it.
 */
package rus.sketchpad.helpers.expressions.analyze.polynom;

import gnu.trove.TDoubleArrayList;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jscience.mathematics.function.Polynomial;
import org.jscience.mathematics.function.Term;
import org.jscience.mathematics.function.Variable;
import org.jscience.mathematics.structure.Ring;

import intervals.Interval;

import rus.sketchpad.helpers.GeometryHelper;

public class PolynomialUtils {

    private static final Log log = LogFactory.getLog(PolynomialUtils.class);


    private PolynomialUtils() {
    }

    /**
     * A shared zero-length result returned for each empty answer, so no new array is made.
     */
    public static final double[] EMPTY_ARRAY = new double[0];


    public static double[] findRealRoots(double[] coeff, Interval searchedRange) {
        // A constant has no roots, and computeRoots needs degree 1 or more.
        if (coeff.length < 2)
            return EMPTY_ARRAY;
        double[][] roots = computeRoots(coeff);
        if (roots == null)
            return EMPTY_ARRAY;
        // Index 0 of both rows is unused, so there are at most length - 1 candidates.
        TDoubleArrayList results = new TDoubleArrayList(roots[0].length - 1);
        for (int i = 1; i < roots[0].length; i++) {
            double d = roots[0][i];
            // A root is kept only when GeometryHelper.isZero accepts its imaginary part and the
            // Interval contains its real part, so complex pairs are dropped.
            if (GeometryHelper.isZero(roots[1][i]) && searchedRange.containsPoint(d))
                results.add(d);
        }

        return results.toNativeArray();
    }

    /**
     * Computes the roots of the polynomial with the given coefficients (lowest degree first)
     * as the eigenvalues of its companion matrix, using the shifted QR algorithm.
     * Returns the real parts in the first row and the imaginary parts in the second,
     * both indexed from 1, or null if the iteration does not converge.
     */
    public static double[][] computeRoots(final double coeff[]) {
        double[][] roots;
        int degree = coeff.length - 1;
        int i, l;
        int k, j, m, n, its;
        double norm;

        double x, y, z, w, v, u, s;
        double r = 0.0, q = 0.0, p = 0.0, t = 0.0;

        // Sized degree + 1 so that rows and columns 1..degree can be used directly; row and column
        // 0 stay unused.
        double[][] a = new double[degree + 1][degree + 1];
        for (l = 1; l <= degree; l++)
            for (m = 1; m <= degree; m++)
                a[l][m] = 0.0;

        // Ones on the subdiagonal, together with row 1 below, make an upper Hessenberg companion
        // matrix whose eigenvalues are the polynomial's roots.
        for (m = 2; m <= degree; m++)
            a[m][m - 1] = 1.0;

        // Row 1 holds the coefficients divided by the leading one and negated. For x² - 2, coeff
        // {-2, 0, 1} gives a[1][1] = 0, a[1][2] = 2 and a[2][1] = 1.
        for (m = 1; m <= degree; m++)
            a[1][m] = -(coeff[degree - m] / coeff[degree]);

        double wr[] = new double[degree + 1];
        double wi[] = new double[degree + 1];

        // norm sums the absolute values of the Hessenberg part. It serves as the scale when both
        // diagonal entries in the deflation test are zero.
        norm = Math.abs(a[1][1]);
        for (i = 2; i <= degree; i++) {
            for (j = i - 1; j <= degree; j++)
                norm += Math.abs(a[i][j]);
        }


        n = degree;
        // n is the size of the still-active leading block. Each pass either splits one or two
        // eigenvalues off its bottom or performs one QR sweep on rows l..n.
        while (n >= 1) {
            its = 0;
            while (true) {
                // Scans upward for a subdiagonal entry that is negligible beside its diagonal
                // neighbours (at most 1e-8 times their sum). l ends at that row, or at 1 if there
                // is none, and marks where the active block starts.
                for (l = n; l >= 2; l--) {
                    double eps = 1e-10;
                    s = Math.abs(a[l - 1][l - 1]) + Math.abs(a[l][l]);
                    if (s == 0.0)
                        s = norm;
                    if (Math.abs(s * 100.0 * eps) >= Math.abs(a[l][l - 1])) {
                        break;
                    }
                }

                x = a[n][n];
                if (l == n) {           /* one root found */
                    // t holds the sum of the exceptional shifts subtracted from the diagonal, so
                    // it is added back to recover the true eigenvalue.
                    wr[n] = x + t;
                    wi[n] = 0.0;
                    n--;
                    break;
                }

                y = a[n - 1][n - 1];
                w = a[n][n - 1] * a[n - 1][n];
                // For a trailing 2x2 block the eigenvalues come from the quadratic with p = (y -
                // x)/2 and q = p² + w. For x² - 2 this gives p = 0, q = 2 and z = √2, so wr[1] =
                // √2 and wr[2] = 0 - 2/√2 = -√2.
                if (l == n - 1) {   /* two roots found */
                    p = .5 * (y - x);
                    q = p * p + w;
                    z = Math.sqrt(Math.abs(q));
                    x += t;
                    if (q >= 0) {       /* real pair */
                        // z takes the sign of p so the sum does not cancel, and the second root is
                        // then x - w/z rather than x - z.
                        if (p < 0.0)
                            z = p - Math.abs(z);
                        else
                            z = p + Math.abs(z);
                        wr[n - 1] = x + z;
                        wr[n] = wr[n - 1];
                        if (z != 0.0) wr[n] = x - w / z;
                        wi[n - 1] = 0.0;
                        wi[n] = 0.0;
                    } else {       /* complex pair */
                        wr[n - 1] = x + p;
                        wr[n] = wr[n - 1];
                        wi[n - 1] = -z;
                        wi[n] = z;
                    }

                    n = n - 2;
                    break;
                } else {    /* no roots found.  continue iteration */
                    // After 30 sweeps without splitting the block the method returns null, which
                    // findRealRoots turns into an empty result.
                    if (its == 30) {
                        roots = null;
                        return roots;
                    }
                    // At sweeps 10 and 20 the diagonal is shifted by x, which is accumulated in t,
                    // and the usual double shift is replaced by one built from the last two
                    // subdiagonal entries.
                    if (its == 10 || its == 20) {  /* unusual choice of shift */
                        t += x;
                        for (i = 1; i <= n; i++)
                            a[i][i] -= x;

                        s = Math.abs(a[n][n - 1]) + Math.abs(a[n - 1][n - 2]);
                        y = x = .75 * s;
                        w = -(.4375 * s * s);
                    }
                }

                its++;
                // Searches from n - 2 upward for the row m where the sweep starts: the first row
                // whose small subdiagonal entries make the bulge negligible, or else l. p, q and r
                // become the first column of the double-shift product, scaled by the sum of their
                // absolute values.
                for (m = n - 2; m >= l; m--) {
                    z = a[m][m];
                    r = x - z;
                    s = y - z;
                    p = (r * s - w) / a[m + 1][m] + a[m][m + 1];
                    q = a[m + 1][m + 1] - z - r - s;
                    r = a[m + 2][m + 1];
                    s = Math.abs(p) + Math.abs(q) + Math.abs(r);
                    p /= s;
                    q /= s;
                    r /= s;
                    if (m == l)
                        break;
                    double eps = 1e-10;
                    u = Math.abs(a[m][m - 1]) * (Math.abs(q) + Math.abs(r));
                    v = Math.abs(p) * (Math.abs(a[m - 1][m - 1]) +
                            Math.abs(z) +
                            Math.abs(a[m + 1][m + 1]));
                    if (Math.abs(v * 100.0 * eps) >= Math.abs(u))
                        break;
                }

                // Clears entries below the subdiagonal that the previous sweep may have left,
                // before the new bulge is chased.
                for (i = m + 2; i <= n; i++) {
                    a[i][i - 2] = 0.0;
                    if (i != m + 2)
                        a[i][i - 3] = 0.0;
                }

                // Chases the bulge down the matrix. Each step builds a Householder reflector from
                // p, q and r (only p and q at the last step) and applies it to rows k..k+2 from
                // the left and to the matching columns from the right.
                for (k = m; k <= n - 1; k++) {
                    if (k != m) {
                        p = a[k][k - 1];
                        q = a[k + 1][k - 1];
                        r = 0.0;
                        if (k != n - 1)
                            r = a[k + 2][k - 1];
                        x = Math.abs(p) + Math.abs(q) + Math.abs(r);
                        if (x != 0.0) {
                            p /= x;
                            q /= x;
                            r /= x;
                        }
                    }

                    // s takes the sign of p so that p + s never cancels.
                    if (p < 0.0)
                        s = -Math.abs(Math.sqrt(p * p + q * q + r * r));
                    else
                        s = Math.abs(Math.sqrt(p * p + q * q + r * r));

                    if (s != 0.0) {
                        if (k == m) {
                            if (l != m)
                                a[k][k - 1] = -a[k][k - 1];
                        } else
                            a[k][k - 1] = -(s * x);

                        p += s;
                        x = p / s;
                        y = q / s;
                        z = r / s;
                        q /= p;
                        r /= p;
                        for (j = k; j <= n; j++) {
                            p = a[k][j] + q * a[k + 1][j];
                            if (k != n - 1) {
                                p += r * a[k + 2][j];
                                a[k + 2][j] = a[k + 2][j] - p * z;
                            }

                            a[k + 1][j] = a[k + 1][j] - p * y;
                            a[k][j] = a[k][j] - p * x;
                        }

                        // The right-side update only reaches row min(n, k + 3), because below that
                        // the Hessenberg matrix is already zero in these columns.
                        j = n < k + 3 ? n : k + 3;
                        for (i = l; i <= j; i++) {
                            p = x * a[i][k] + y * a[i][k + 1];
                            if (k != n - 1) {
                                p += z * a[i][k + 2];
                                a[i][k + 2] = a[i][k + 2] - p * r;
                            }

                            a[i][k + 1] = a[i][k + 1] - p * q;
                            a[i][k] = a[i][k] - p;
                        }
                    }
                }
            }
        }

        // Row 0 holds the real parts wr and row 1 the imaginary parts wi, both using indexes
        // 1..degree.
        roots = new double[][]{wr, wi};

        return roots;
    }


    public static double evaluate(double[] polynom, double a) {
        // At infinity, the leading coefficient and the parity of the degree decide the sign.
        if (Double.isInfinite(a) && polynom.length > 1)
            return polynom[polynom.length - 1] * ((polynom.length % 2 == 0) ? a : Math.abs(a));
        // Uses Horner's scheme from the top coefficient down: {1, 2, 3} at 2 gives 3, then 3·2 + 2
        // = 8, then 8·2 + 1 = 17.
        double res = polynom[polynom.length - 1];
        for (int i = polynom.length - 2; i >= 0; i--) {
            res = res * a + polynom[i];
        }
        return res;
    }


    public static double[] derivative(double[] polynom) {
        // The derivative of a constant is the empty array, not {0}.
        if (polynom.length == 1)
            return EMPTY_ARRAY;
        double[] res = new double[polynom.length - 1];
        for (int i = 0; i < res.length; i++) {
            // The term of degree i+1 contributes (i + 1)·c at degree i, so {1, 2, 3} gives {2, 6}.
            res[i] = (i + 1) * polynom[i + 1];
        }
        return res;
    }

    public static double[] toCoefficients(Polynomial p) {
        List vars = p.getVariables();
        // With no variables, p holds only its constant term, and the result has length 1.
        if (vars.isEmpty())
            return new double[]{((Number) p.getCoefficient(Term.ONE)).doubleValue()};
        else if (vars.size() > 1)
            throw new IllegalArgumentException("More then 1 variables in polynom:" + p);
        else {
            Variable v = (Variable) vars.get(0);
            // getOrder gives the highest power of v, so the array has one slot for each power from
            // 0 up.
            int deg = p.getOrder(v);
            // A null entry from p.getCoefficient(Term) is stored as 0.
            double[] res = new double[deg + 1];
            for (int i = 0; i <= deg; i++) {
                // Each coefficient is cast to Number (as Float64 is); any other Ring type fails
                // with ClassCastException.
                Ring aFloat64 = p.getCoefficient(Term.valueOf(v, i));
                if (aFloat64 == null)
                    res[i] = 0;
                else
                    res[i] = ((Number) aFloat64).doubleValue();
            }
            return res;
        }

    }

    /**
     * Adds scale times p2 to p1 term by term, treating missing terms of the shorter array as zero.
     * p1 = {1, 2}, p2 = {3, 4, 5} and scale 2 give {7, 10, 10}. Neither input array is written.
     */
    public static double[] addScaled(double[] p1, double[] p2, double scale) {
        int p1Len = p1.length;
        int p2Len = p2.length;
        int len = Math.max(p1Len, p2Len);
        double[] res = new double[len];

        for (int i = 0; i < res.length; i++) {
            if (i >= p1Len)
                res[i] = p2[i] * scale;
            else if (i >= p2Len)
                res[i] = p1[i];
            else res[i] = p1[i] + scale * p2[i];
        }
        return res;

    }


}
