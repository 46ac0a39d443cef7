/*
 * Represents the union of any number of interval sets as a left-nested chain of pairs. unionOf
 * folds its arguments so that three sets a, b, c become pair(pair(a, b), c). Each query goes down
 * that chain, with every pair asking both halves and merging their answers.
 */
package inverse;

import intervals.IntervalSet;
import intervals.IntervalSetBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Union of two sets.
 */
public class CombinedSet implements IntervalSet {
    private final IntervalSet first;
    private final IntervalSet second;

    /**
     * An empty argument list yields the shared empty set, and a single argument is returned
     * unchanged, so no pair wrapper is made for it.
     */
    public static IntervalSet unionOf(IntervalSet... sets) {
        if (sets.length == 0)
            return EmptySet.INSTANCE;
        IntervalSet result = sets[0];
        for (int i = 1; i < sets.length; i++) {
            IntervalSet set = sets[i];
            result = new CombinedSet(result, set);
        }
        return result;
    }

    public CombinedSet(IntervalSet first, IntervalSet second) {
        this.first = first;
        this.second = second;
    }

    public List intervalsIn(Value super_set) {
        List value1 = first.intervalsIn(super_set);
        List value2 = second.intervalsIn(super_set);
        // Both halves' pieces are pooled in one list sized for both, and then
        // IntervalSetBase.normalize rearranges that list in place.
        List result = new ArrayList(value1.size() + value2.size());
        result.addAll(value1);
        result.addAll(value2);
        IntervalSetBase.normalize(result);
        return result;
    }

    public boolean contains(Value value_or_set) {
        // Membership is tested against the merged pieces that fall inside the queried value, so a
        // value counts as contained when one merged piece covers it.
        for (Value value : (List<Value>) intervalsIn(value_or_set)) {
            if (value.contains(value_or_set))
                return true;
        }
        return false;
    }

    public boolean intersects(Value value_or_set) {
        return first.intersects(value_or_set) || second.intersects(value_or_set);
    }
}
