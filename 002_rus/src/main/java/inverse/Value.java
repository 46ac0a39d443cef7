/*
 * Query argument type of IntervalSet methods; callers here cast it to Interval.
 */
package inverse;

import intervals.IntervalSet;

public interface Value extends IntervalSet {
}
