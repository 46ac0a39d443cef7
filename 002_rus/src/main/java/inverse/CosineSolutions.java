/*
 * Finds every x in a finite query interval whose cosine lies in the inner set. It takes the inner
 * set's pieces within [-1, 1] and turns each one into one or two arcs of acos values within a
 * single turn. It then hands the arcs to addShifted, which copies them by multiples of 2*pi and
 * cuts them to the query.
 */
package inverse;

import intervals.Interval;
import intervals.IntervalSet;
import intervals.IntervalSetBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Represent results for acos
 *
 */
public class CosineSolutions extends PeriodicFunction {
    public CosineSolutions(IntervalSet innerSet) {
        // The period is 2*pi, so each arc is repeated at every whole turn that meets the query.
        super(innerSet, 0, Math.PI * 2);
    }

    private static final Interval unitInterval = Interval.closed(-1, 1);

    public List intervalsIn(Value in_value) {
        Interval source = (Interval) in_value;
        List intervals = inner.intervalsIn(unitInterval);
        if (intervals.isEmpty())
            return Collections.EMPTY_LIST;
        ArrayList result = new ArrayList();
        for (Value value : (List<Value>) intervals) {
            Interval interval = (Interval) value;
            double from = interval.getLeft();
            double to = interval.getRight();
            // When the inner set covers the closed interval [-1, 1], every x qualifies, so the
            // query interval itself is returned at once.
            if (from == -1 && to == 1 && !interval.isLeftOpen() && !interval.isRightOpen())
                return Collections.singletonList(in_value);
            // A piece closed at -1 reaches cos = -1 at pi, so its solutions form one arc centred
            // on pi: for example, [-1, 0] gives [acos(0), 2*pi - acos(0)] = [pi/2, 3*pi/2].
            if (from == -1 && !interval.isLeftOpen()) {
                addShifted(result, new Interval(Math.acos(to), Math.PI * 2 - Math.acos(to),
                        interval.isRightOpen(), interval.isRightOpen()), source);
            } else if (to == 1 && !interval.isRightOpen()) {
                addShifted(result, new Interval(-Math.acos(from), Math.acos(from),
                        interval.isLeftOpen(), interval.isLeftOpen()), source);
            } else {
                // Otherwise the piece yields two mirror arcs, one inside [0, pi] and its negation:
                // for example, (0, 0.5) gives (pi/3, pi/2) and (-pi/2, -pi/3).
                addShifted(result, new Interval(Math.acos(to), Math.acos(from),
                        interval.isRightOpen(), interval.isLeftOpen()), source);
                addShifted(result, new Interval(-Math.acos(from), -Math.acos(to),
                        interval.isLeftOpen(), interval.isRightOpen()), source);
            }
        }
        IntervalSetBase.normalize(result);
        return result;
    }

    @Override
    public boolean intersects(Value in_value) {
        Interval source = (Interval) in_value;
        // an infinite interval covers whole periods
        if (source.length() > 0)
            if (Double.isInfinite(source.getLeft()) || Double.isInfinite(source.getRight()))
                if (inner.intersects(unitInterval))
                    return true;
        // Finite queries, and inner sets that miss [-1, 1], are left to the inherited test.
        return super.intersects(in_value);
    }
}
