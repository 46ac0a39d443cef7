package inverse;

import intervals.Interval;
import intervals.IntervalSet;
import intervals.IntervalSetBase;

import java.util.List;

/**
*
* Basic function that accepts only values from a single interval but repeats its behavior with given period
* Represents f(x)=x+n*period for all integer n and x from startRangeInterval
 */
public abstract class PeriodicFunction extends IntervalSetBase {
    private final double period;


    public PeriodicFunction(IntervalSet innerSet, double start, double period) {
        super(innerSet);
        this.period = period;
    }

    /**
     * @param list       List of intervals where resulted intervals are added
     * @param fragment   Piece of domain for smth like sin(x) cos(x)
     * @param source_set Finite interval the shifted fragments are cut to
     */
    protected void addShifted(List list, Interval fragment, Interval source_set) {
        // An infinite source would need infinitely many shifts.
        if (Double.isInfinite(source_set.getLeft()) || Double.isInfinite(source_set.getRight()))
            throw new IllegalArgumentException("Domain interval can't be infinite:" + source_set);
        // k1..k2 covers every shift whose copy can overlap the source. Period 2pi, fragment [0,1]
        // and source [0,10] give k1 = 0 and k2 = 1.
        int k2 = (int) Math.floor((source_set.getRight() - fragment.getLeft()) / period);
        int k1 = (int) Math.ceil((source_set.getLeft() - fragment.getRight()) / period);
        for (int k = k1; k <= k2; k++) {
            Interval result = source_set.intersection(fragment.shifted(period * k));
            // Copies at the edge shifts may still miss the source, and null is skipped.
            if (result != null)
                list.add(result);
        }
    }
}
