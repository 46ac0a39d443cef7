/*
 * Static helpers on double arrays used by the solver classes: norms, in-place scaling, box tests,
 * 2D distances and a curvature radius.
 */
package solver;

import rus.sketchpad.helpers.Interval;

public class VectorMath {
    private VectorMath() {}

    public static double norm(double[] x) {
        double answer = 0.0;
        for (int n = 0; n < x.length; n++) {
            answer += x[n] * x[n];
        }
        return Math.sqrt(answer);
    }

    /**
     * Divides each component by f in place; f = 0 gives infinities or NaN.
     */
    public static void scale(double[] v, double f) {
        for (int i = 0; i < v.length; i++) {
            v[i] /= f;
        }
    }

    /**
     * A zero vector becomes all NaN, since its norm is 0.
     */
    public static void normalize(double[] v) {
        scale(v, norm(v));
    }

    /**
     * Bounds are inclusive, and the bounds array must be at least as long as x.
     */
    public static boolean withinBounds(double[] x, Interval[] bounds) {
        for (int n = 0; n < x.length; n++) {
            if (x[n] < bounds[n].getLower() || x[n] > bounds[n].getUpper()) return false;
        }
        return true;
    }

    public static double distance2D(double x0, double y0, double x1, double y1) {
        return Math.sqrt((x1 - x0) * (x1 - x0) + (y1 - y0) * (y1 - y0));
    }

    public static double distanceBetween(double [] xy0, double [] xy1) {
        return distance2D(xy0[0], xy0[1], xy1[0], xy1[1]);
    }

    /**
     * Returns the radius of curvature of an implicit curve computed from the
     * vector <tt>t</tt> and the hessian matrix <tt>hessian</tt>.
     *
     * @param t vector along the curve
     * @param hessian 2x2 hessian matrix
     * @return the radius of curvature
     */
    public static double curvatureRadius(double[] t, double[][] hessian) {
        double ratio, sidesquare;

        // Divides by whichever component of t is larger in magnitude, so ratio stays within [-1,
        // 1]; only a zero t divides by zero.
        if (Math.abs(t[0]) > Math.abs(t[1])) {
            ratio = t[1]/t[0];
            // sidesquare is the Hessian's quadratic form on (ratio, -1) here and on (1, -ratio)
            // below. Both vectors are perpendicular to t and scaled so their larger entry is 1.
            sidesquare =  hessian[0][0] * ratio * ratio
                          - 2.0  * hessian[0][1] * ratio
                          + hessian[1][1];
        } else {
            ratio = t[0]/t[1];
            sidesquare =  hessian[0][0]
                          - 2.0  * hessian[0][1] * ratio
                          + hessian[1][1] * ratio * ratio;
        }

        // A zero sidesquare yields an infinite radius.
        return Math.abs((1 + ratio * ratio) * VectorMath.norm(t) / sidesquare);
    }
}
