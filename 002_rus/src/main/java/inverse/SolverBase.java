/*
 * Finds the part of a query interval whose function values land in inner. intervalsIn takes the
 * function's range over the query and asks inner for its intervals within that range. For each of
 * those intervals it splits the query at subclass breakpoints and keeps the pieces whose test
 * value falls inside. Subclasses supply breakpoints, criticalPoints and valueAt.
 */
package inverse;

import intervals.Interval;
import intervals.IntervalSet;
import intervals.IntervalSetBase;
import rus.sketchpad.helpers.GeometryHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

// Base class for preimage solving of intervals.IntervalSets.
public abstract class SolverBase extends IntervalSetBase {

    // result: a set of intervals x: that (function on x)(Interval) \subset bounds
    protected List intervalsBetween(Interval bounds, Interval domain) {
        Breakpoint[] breaks = breakpoints(domain, bounds);
        // A point target is sloppy: zero-width gaps are tested instead of skipped, and values
        // within tolerance count. Example: 2x on [0,5] with target [2,2] has breakpoints 0,1,1,5,
        // and only the gap at 1 passes, giving [1,1].
        boolean sloppy = GeometryHelper.isZero(bounds.length());
        List intervals = new ArrayList();
        for (int i = 0; i < breaks.length-1; i++) {
            Breakpoint left = breaks[i];
            Breakpoint right = breaks[i+1];
            if (sloppy || !GeometryHelper.isZero(left.x-right.x)) {
                double middle;
                // Unbounded gaps get a finite test point one unit inside the finite end, or 0 when
                // both ends are infinite.
                if (Double.isInfinite(left.x) && Double.isInfinite(right.x))
                    middle = 0;
                else if (Double.isInfinite(left.x))
                    middle = right.x-1;
                else if (Double.isInfinite(right.x))
                    middle = left.x+1;
                else
                    middle = (left.x+right.x)/2;
                double v = valueAt(middle);
                // The method relies on the function not crossing a target end between breakpoints,
                // so one value decides the whole gap. Example: 2x on [0,5] with target [2,4] gives
                // breakpoints 0,1,2,5. Only midpoint 1.5 maps inside, giving [1,2].
                if (bounds.containsPoint(v))
                    intervals.add(new Interval(left.x,right.x,left.open,right.open));
                else if (sloppy && GeometryHelper.isZero(bounds.distanceTo(v)))
                    intervals.add(new Interval(left.x,right.x,left.open,right.open));
            }
        }
        return intervals;
    }

    protected SolverBase(IntervalSet inner) {
        super(inner);
    }

    protected abstract Breakpoint[] breakpoints(Interval domain, Interval target);

    // Range of the function over the interval, taken from its ends and the critical points inside it
    protected Interval normalized(Interval interval) {
        double left = interval.getLeft();
        double right = interval.getRight();
        double lf = valueAt(left);
        double rf = valueAt(right);
        double max, min;
        boolean minopen, maxopen;
        if (lf > rf) {
            max = lf;
            min = rf;
            maxopen = interval.isLeftOpen();
            minopen = interval.isRightOpen();
        } else {
            max = rf;
            min = lf;
            minopen = interval.isLeftOpen();
            maxopen = interval.isRightOpen();
        }
        double[] cp = criticalPoints(interval);
        for (int i = 0; i < cp.length; i++) {
            double p = cp[i];
            if (!interval.containsPoint(p)) continue;
            double v = valueAt(p);
            // An extremum at an interior point is attained, so that end of the range closes.
            // Example: x² on (-1,2) gives (1,4) from the ends, and the critical point 0 then makes
            // it [0,4).
            if (v > max) { max = v; maxopen = false; }
            else if (v == max) maxopen = false;
            if (v < min) { min = v; minopen = false; }
            else if (v == min) minopen = false;
        }
        return new Interval(min,max,minopen,maxopen);
    }

    // Points where the function may have an extremum; those outside the interval are skipped by the caller
    protected abstract double[] criticalPoints(Interval interval);
    protected abstract double valueAt(double x);

    /**
     * The result of this hook is appended in intervalsIn; here it contributes nothing.
     */
    protected List extraSolutions(Interval target) {
        return Collections.EMPTY_LIST;
    }

    public List intervalsIn(Value b) {
        Interval v = (Interval)b;
        Interval normal = normalized(v);
        List ints = inner.intervalsIn(normal);
        List solutions = new ArrayList();
        for (Iterator i = ints.iterator(); i.hasNext();) {
            Interval f = (Interval) i.next();
            solutions.addAll(intervalsBetween(f,v));
        }
        solutions.addAll(extraSolutions(v));
        normalize(solutions);
        return solutions;
    }
}
