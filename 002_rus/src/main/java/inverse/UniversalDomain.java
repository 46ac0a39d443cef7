/*
 * The set of all values as one shared instance: a query comes back whole as its only piece, and
 * contains and intersects are always true.
 */
package inverse;

import intervals.IntervalSet;

import java.util.Collections;
import java.util.List;

public class UniversalDomain implements IntervalSet {
    public final static UniversalDomain INSTANCE = new UniversalDomain();

    private UniversalDomain() {
    }

    public List intervalsIn(Value b) {
        return Collections.singletonList(b);
    }

    public boolean contains(Value a) {
        return true;
    }

    public boolean intersects(Value a) {
        return true;
    }
}
