package inverse;

import intervals.IntervalSet;

import java.util.Collections;
import java.util.List;

/**
 * Class that represents empty set, such as solution to sin(x)=2
 */
public class EmptySet implements IntervalSet {
    /**
     * Only instance, since the constructor is private. restrict returns the immutable
     * Collections.EMPTY_LIST.
     */
    public static final EmptySet INSTANCE = new EmptySet();

    private EmptySet() {
    }

    public List intervalsIn(Value unused) {
        return Collections.EMPTY_LIST;
    }

    public boolean contains(Value unused) {
        return false;
    }

    public boolean intersects(Value unused) {
        return false;
    }
}
