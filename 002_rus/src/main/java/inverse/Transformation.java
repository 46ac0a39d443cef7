/*
 * Base for sets defined by mapping an inner set through a function. A query is first narrowed to
 * the outer set, and each resulting piece is mapped back by mapBackward to find where to look in
 * the inner set. The inner pieces found there are mapped forward by pieces, and the extra set's
 * pieces are appended before normalizing. Subclasses supply both mappings and may override pieces
 * to return several intervals per inner piece.
 */
package inverse;

import intervals.Interval;
import intervals.IntervalSet;
import intervals.IntervalSetBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class Transformation implements IntervalSet {
    // external set where we search
    protected final IntervalSet innerSet;
    /**
     * Bounds where results are searched; the one-argument constructor uses the universal domain
     * with an empty extra set.
     */
    protected final IntervalSet outerSet;

    // set added to the result as is
    protected final IntervalSet extraSet;

    protected Transformation(IntervalSet inner) {
        this(inner, UniversalDomain.INSTANCE, EmptySet.INSTANCE);
    }

    protected Transformation(IntervalSet innerSet, IntervalSet outer, IntervalSet extra) {
        this.innerSet = innerSet;
        outerSet = outer;
        extraSet = extra;
    }

    public List intervalsIn(Value in_value) {
        List list = outerSet.intervalsIn(in_value);
        List result = new ArrayList();
        for (Value d1 : (List<Value>) list) {
            // Each query piece is pulled back into inner coordinates, so only inner pieces that
            // can map into it are fetched.
            Interval source = mapBackward(d1);
            List list1 = innerSet.intervalsIn(source);
            for (Value d2 : (List<Value>) list1) {
                Interval[] paths = pieces(d2);
                result.addAll(Arrays.asList(paths));
            }
        }
        result.addAll(extraSet.intervalsIn(in_value));
        IntervalSetBase.normalize(result);
        return result;
    }

    /**
     * A query outside the outer set is answered from the computed pieces, testing only the first
     * of them.
     */
    public boolean contains(Value in_value) {
        if (extraSet.contains(in_value))
            return true;
        if (!outerSet.contains(in_value)) {
            List detected = intervalsIn(in_value);
            if (detected.isEmpty())
                return false;
            Value first = (Value ) detected.get(0);
            return first.contains(in_value);
        }
        // Inside the outer set, membership means the inner set contains the pulled-back value.
        Interval source = mapBackward(in_value);
        return innerSet.contains(source);
    }

    public boolean intersects(Value in_value) {
        if (extraSet.intersects(in_value))
            return true;
        // A query entirely inside the outer set is pulled back whole. Otherwise each overlap with
        // the outer set is pulled back separately, and the first hit ends the search.
        if (outerSet.contains(in_value)) {
            Interval bwdValue = mapBackward(in_value);
            return innerSet.intersects(bwdValue);
        }
        List outer = outerSet.intervalsIn(in_value);
        for (Value val : (List<Value>) outer) {
            Interval bwdValue = mapBackward(val);
            if (innerSet.intersects(bwdValue))
                return true;
        }
        return false;
    }

    protected abstract Interval mapForward(Value source_value);

    /**
     * By default each inner piece gives exactly one forward-mapped interval.
     */
    protected Interval[] pieces(Value inner_domain_part) {
        return new Interval[]{mapForward(inner_domain_part)};
    }

    protected abstract Interval mapBackward(Value in_value);
}
