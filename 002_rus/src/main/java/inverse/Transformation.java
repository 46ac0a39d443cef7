package inverse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * outerSet limits which queried parts are mapped back, and extraSet is added to every result
 * unchanged.
 */
public abstract class Transformation implements domains.IntervalSet {
    // external set where we search
    protected final domains.IntervalSet innerSet;
    protected final domains.IntervalSet outerSet;

    // set added to the result as is
    protected final domains.IntervalSet extraSet;

    /**
     * Every value is mapped and nothing is added.
     */
    protected Transformation(domains.IntervalSet inner) {
        this(inner, UniversalDomain.INSTANCE, EmptySet.INSTANCE);
    }

    protected Transformation(domains.IntervalSet innerSet, domains.IntervalSet outer, domains.IntervalSet extra) {
        this.innerSet = innerSet;
        outerSet = outer;
        extraSet = extra;
    }

    public List restrict(Value in_value) {
        // Each outer piece goes through mapBackward into innerSet's space, and pieces carries each
        // matching part back.
        List list = outerSet.restrict(in_value);
        List result = new ArrayList();
        for (Value d1 : (List<Value>) list) {
            domains.Interval source = mapBackward(d1);
            List list1 = innerSet.restrict(source);
            for (Value d2 : (List<Value>) list1) {
                domains.Interval[] paths = pieces(d2);
                result.addAll(Arrays.asList(paths));
            }
        }
        result.addAll(extraSet.restrict(in_value));
        // Pieces from different parts and the extra set may overlap or touch, so they are joined.
        domains.IntervalSetBase.merge(result);
        return result;
    }

    public boolean contains(Value in_value) {
        if (extraSet.contains(in_value))
            return true;
        // Outside outerSet the value counts only if the first merged piece of its restriction
        // covers it whole.
        if (!outerSet.contains(in_value)) {
            List detected = restrict(in_value);
            if (detected.isEmpty())
                return false;
            Value first = (Value ) detected.get(0);
            return first.contains(in_value);
        }
        // Inside outerSet the value is contained when its mapped image lies in innerSet.
        domains.Interval source = mapBackward(in_value);
        return innerSet.contains(source);
    }

    public boolean intersects(Value in_value) {
        if (extraSet.intersects(in_value))
            return true;
        if (outerSet.contains(in_value)) {
            domains.Interval bwdValue = mapBackward(in_value);
            return innerSet.intersects(bwdValue);
        }
        // A value partly inside outerSet intersects if any clipped piece does after mapping.
        List outer = outerSet.restrict(in_value);
        for (Value val : (List<Value>) outer) {
            domains.Interval bwdValue = mapBackward(val);
            if (innerSet.intersects(bwdValue))
                return true;
        }
        return false;
    }

    protected abstract domains.Interval mapForward(Value source_value);

    /**
     * One piece by default. Overridden where a value has several preimages, as with even powers.
     */
    protected domains.Interval[] pieces(Value inner_domain_part) {
        return new domains.Interval[]{mapForward(inner_domain_part)};
    }

    protected abstract domains.Interval mapBackward(Value in_value);
}
