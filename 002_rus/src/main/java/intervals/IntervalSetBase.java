package intervals;

import inverse.Value;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Interval set built over an inner set. Subclasses answer intervalsIn; contains and intersects
 * follow from it.
 */
public abstract class IntervalSetBase implements IntervalSet {

    /**
     * Orders by left end, a closed left end first, then by right end, an open right end first.
     */
    public static final Comparator INTERVAL_COMPARATOR = new Comparator() {
        public int compare(Object o1, Object o2) {
            Interval a = (Interval) o1;
            Interval b = (Interval) o2;
            int c = Double.compare(a.getLeft(), b.getLeft());
            if (c != 0)
                return c;
            if (a.isLeftOpen() != b.isLeftOpen())
                return a.isLeftOpen() ? 1 : -1;
            c = Double.compare(a.getRight(), b.getRight());
            if (c != 0)
                return c;
            if (a.isRightOpen() != b.isRightOpen())
                return a.isRightOpen() ? -1 : 1;
            return 0;
        }
    };

    protected final IntervalSet inner;

    protected IntervalSetBase(IntervalSet inner) {
        this.inner = inner;
    }

    public boolean contains(Value value) {
        for (Iterator i = intervalsIn(value).iterator(); i.hasNext();) {
            if (((Value) i.next()).contains(value))
                return true;
        }
        return false;
    }

    public boolean intersects(Value value) {
        return !intervalsIn(value).isEmpty();
    }

    /**
     * Drops null entries and sorts the list in place.
     */
    public static void sort(List intervals) {
        intervals.removeAll(Collections.singleton(null));
        Collections.sort(intervals, INTERVAL_COMPARATOR);
    }

    /**
     * Sorts the list in place, drops empty pieces and joins pieces that overlap or touch.
     */
    public static void normalize(List intervals) {
        sort(intervals);
        List joined = new ArrayList(intervals.size());
        Interval current = null;
        for (Iterator i = intervals.iterator(); i.hasNext();) {
            Interval next = (Interval) i.next();
            if (next.isEmpty())
                continue;
            if (current != null && (next.getLeft() < current.getRight()
                    || (next.getLeft() == current.getRight() && !(current.isRightOpen() && next.isLeftOpen())))) {
                if (next.getRight() > current.getRight()
                        || (next.getRight() == current.getRight() && !next.isRightOpen()))
                    current = new Interval(current.getLeft(), next.getRight(), current.isLeftOpen(), next.isRightOpen());
            } else {
                if (current != null)
                    joined.add(current);
                current = next;
            }
        }
        if (current != null)
            joined.add(current);
        intervals.clear();
        intervals.addAll(joined);
    }
}
