/*
 * Finds the x whose tangent lies in inner, in the same way as the sine case. Parts of inner on the
 * real line become regions of x through atan; these go with the query interval to addShifted and
 * are then normalized. The superclass receives -π/2 and π, tangent's period.
 */
package inverse;

import intervals.Interval;
import intervals.IntervalSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ArctanInverse extends PeriodicFunction {
    private final static Interval VALUES_DOMAIN = Interval.open(Double.NEGATIVE_INFINITY,Double.POSITIVE_INFINITY);
    private static final Interval halfPi = Interval.point(Math.PI/2);
    
    public ArctanInverse(IntervalSet inner) {
        super(inner,-Math.PI/2,Math.PI);
    }

    public List intervalsIn(Value b) {
        Interval v = (Interval)b;
        List pieces = inner.intervalsIn(VALUES_DOMAIN);
        if (pieces.isEmpty())
            return Collections.EMPTY_LIST;
        else {
            List result = new ArrayList();
            for (Iterator i = pieces.iterator(); i.hasNext();) {
                Interval piece = (Interval) i.next();
                double left = piece.getLeft();
                double right = piece.getRight();
                if (left==Double.NEGATIVE_INFINITY && right==Double.POSITIVE_INFINITY) {
                    // A part covering the whole line means every x qualifies, so the query comes
                    // back as a single piece.
                    return UniversalDomain.INSTANCE.intervalsIn(b);
                } else if (left==Double.NEGATIVE_INFINITY) {
                    // An unbounded left end maps to the branch start -π/2. Example: (-∞,1] gives
                    // [-π/2, π/4].
                    Interval fundamentalRegion = new Interval(-Math.PI/2,Math.atan(right),false,piece.isRightOpen());
                    addShifted(result,fundamentalRegion, v);
                } else if (right==Double.POSITIVE_INFINITY) {
                    Interval fundamentalRegion = new Interval(Math.atan(left),Math.PI/2,piece.isLeftOpen(),false);
                    addShifted(result,fundamentalRegion, v);
                } else {
                    // Since atan is increasing, a bounded part keeps its order and openness: [0,1]
                    // becomes [0, π/4].
                    Interval fundamentalRegion = new Interval(Math.atan(left),Math.atan(right),piece.isLeftOpen(),piece.isRightOpen());
                    addShifted(result,fundamentalRegion, v);
                    addShifted(result,halfPi, v);
                }
            }
            normalize(result);
            return result;
        }
    }

    @Override
    public boolean intersects(Value b) {
        Interval v = (Interval)b;
        // An unbounded interval of positive length covers a full period of π, where tangent takes
        // every real value.
        if (v.length()>0 && (Double.isInfinite(v.getLeft()) || Double.isInfinite(v.getRight())) && inner.intersects(Interval.realLine()))
            return true;
        return super.intersects(b);
    }
}
