/*
 * Holds a 2D polyline as parallel x and y arrays plus a cumulative parameter s, which the first
 * constructor fills with chord-length sums. Points and tangents are looked up by s through a
 * binary search over segments. reversed and append build new polylines whose s still increases, so
 * that lookup keeps working. Input with fewer than two points is padded to a two-point segment.
 */
package solver;

/**
 * A container class for a sequence of line segments
 */
public class Polyline {
    /**
     * The arrays are shared with the constructor's caller; s must be non-decreasing for pointAt to
     * work.
     */
    public final double[] x, y, s;

    public Polyline(double[] xx, double[] yy) {
        this(xx, yy, new double[xx.length]);
        s[0] = 0.0;
        // Example: points (0,0), (3,4), (3,5) give s = {0, 5, 6}.
        for (int j = 1; j < xx.length; j++) {
            s[j] = s[j - 1] + VectorMath.distance2D(xx[j - 1], yy[j - 1],  xx[j], yy[j]);
        }
    }

	public Polyline(double[] x, double[] y, double[] s) {
        if (x.length != y.length || x.length != s.length)
            throw new IllegalArgumentException("Sizes of arrays for x, y and natural parameter value do not match!");
        // A single point is duplicated so every polyline has at least one segment; an empty array
        // fails at x[0].
        if (x.length > 1) {
            this.x = x;
            this.y = y;
            this.s = s;
        } else {
            this.x = new double[2];
            this.y = new double[2];
            this.s = new double[2];
            this.x[0] = this.x[1] = x[0];
            this.y[0] = this.y[1] = y[0];
            this.s[0] = this.s[1] = s[0];
        }
	}

    public double[] pointAt(double target_s) {
        // n0 and n1 bracket the search, and each pass moves one of them to the midpoint until they
        // are adjacent. With s = {0,1,3,6} and target 4, n=1 moves n0 to 1, then n=2 finds 3 <= 4
        // <= 6.
        int n0 = 0, n1 = x.length - 1, n;

        do {
        	n = (n0 + n1) / 2;
            if (s[n] <= target_s && s[n + 1] >= target_s) return interpolate(n, target_s);
            if (s[n] > target_s) {
                n1 = n;
            } else {
                n0 = n;
            }
        } while (1 != n1 - n0);

        // Targets outside s[0]..s[last] clamp to the nearest endpoint.
        if (s[n0] <= target_s && s[n0 + 1] >= target_s) return interpolate(n0, target_s);
        else if (target_s <= s[0]) return new double[]{x[0], y[0]};
        else return new double[] {x[x.length - 1], y[y.length - 1]};
    }

    private double[] interpolate(int n, double target_s) {
        // Linear blend by fraction ww along the segment: target 4 in the segment 3..6 gives ww =
        // 1/3.
        double ww = (target_s - s[n]) / (s[n + 1] - s[n]);
        double xx = ww * (x[n + 1] - x[n]),
               yy = ww * (y[n + 1] - y[n]);
        return new double[] {x[n]+xx, y[n]+yy};
    }

    public double[] getParameterRange() {
    	return new double[] {s[0], s[s.length - 1]};
    }
    
    public double[] getStartPoint() {
        return new double[]{x[0], y[0]};
    }

    public double[] getEndPoint() {
        int n = x.length - 1;
        return new double[] {x[n], y[n]};
    }

    public double length() {
        return s[s.length - 1];
    }

    public boolean spansDistance(double distance) {
        //check if the endpoints are within 'distance' of each other
        int n = x.length;
        return distance >= VectorMath.distance2D(x[0], y[0], x[n - 1], y[n - 1]);
    }

    /**
     * Measures only to the vertices, not to points inside the segments.
     */
    public double distanceTo(double px, double py) {
        double ds = VectorMath.distance2D(px, py, x[0], y[0]);
        for (int j = 1; j < x.length; j++)
            ds = Math.min(ds, VectorMath.distance2D(px, py, x[j], y[j]));
        return ds;
    }

    public double[] tangentAt(double t, double precision) {
        double[] wow = pointAt(t), t0 = pointAt(t - precision), t1 = pointAt(t + precision),
                 answer = new double[2];

        // The longer of the backward and forward chords is used. At an end, the probe beyond the
        // range clamps onto the end point and gives a zero chord, so the other side is chosen.
        if (VectorMath.distanceBetween(wow, t0) > VectorMath.distanceBetween(wow, t1)) {
            answer[0] = wow[0] - t0[0];
            answer[1] = wow[1] - t0[1];
        } else {
            answer[0] = t1[0] - wow[0];
            answer[1] = t1[1] - wow[1];
        }

        // Divides by the norm, making the tangent unit length.
        VectorMath.scale(answer, VectorMath.norm(answer));

        return answer;
    }

    public Polyline reversed() {
        int n = x.length;
        double[] xx = new double[n],
                 yy = new double[n],
                 ss = new double[n];

        for (int j = 0; j < n; j++) {
            xx[n - j - 1] = x[j];
            yy[n - j - 1] = y[j];
            // Mirrored so the new s starts at s[n-1]-s[n-1] = 0 and still increases: {0,5,6}
            // becomes {0,1,6}.
            ss[n - j - 1] = s[n - 1] - s[j];
        }

        return new Polyline(xx, yy, ss);
    }

    public Polyline append(Polyline addendum) {
        int n = x.length, m = addendum.x.length, K = n + m;
        double[] xx = new double[K],
                 yy = new double[K],
                 ss = new double[K];

        System.arraycopy(x, 0, xx, 0, n);
        System.arraycopy(y, 0, yy, 0, n);
        System.arraycopy(s, 0, ss, 0, n);

        System.arraycopy(addendum.x, 0, xx, n, m);
        System.arraycopy(addendum.y, 0, yy, n, m);

        // The gap between the two polylines counts towards s. With s ending at 5, a gap of 0.5 and
        // addendum s = {0,2}, the copied values become 5.5 and 7.5.
        double wdist = VectorMath.distance2D(x[n - 1], y[n - 1], addendum.x[0], addendum.y[0]);

        for (int k = 0; k < m; k++) {
            ss[n + k] = ss[n - 1] + wdist + addendum.s[k];
        }

        return new Polyline(xx, yy, ss);
    }
}
