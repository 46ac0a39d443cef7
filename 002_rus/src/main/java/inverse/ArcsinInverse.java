/*
 * Finds the x whose sine lies in inner. It keeps only the parts of inner inside [-1,1] and turns
 * each part into one or two regions of x through asin. Each region goes, with the query interval,
 * to the inherited addShifted, and the collected list is then normalized. The superclass receives
 * -π and 2π; 2π is sine's period.
 */
package inverse;

import intervals.Interval;
import intervals.IntervalSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ArcsinInverse extends PeriodicFunction {
    private static final Interval unitRange = Interval.closed(-1.0,1.0);

    public ArcsinInverse(IntervalSet inner) {
        super(inner,-Math.PI,2*Math.PI);
    }

    public List intervalsIn(Value b) {
        Interval v = (Interval)b;
        // Sine never leaves [-1,1], so parts of inner outside it have no preimage, and with none
        // left the answer is empty.
        List pieces = inner.intervalsIn(unitRange);
        if (pieces.isEmpty())
            return Collections.EMPTY_LIST;
        else {
            List result = new ArrayList();
            for (Iterator i = pieces.iterator(); i.hasNext();) {
                Interval piece = (Interval) i.next();
                double left = piece.getLeft();
                double right = piece.getRight();
                // A closed [-1,1] means every sine value qualifies, so the whole query interval is
                // returned at once.
                if (left==-1 && right==1 && !piece.isLeftOpen() && !piece.isRightOpen())
                    return Collections.singletonList(b);
                else
                if (left==-1 && !piece.isLeftOpen()) {
                    // sin x ≤ r holds on the stretch from -π-asin(r) through -π/2, where sine is
                    // -1, up to asin(r). Both ends take the openness of r.
                    Interval fundamentalRegion = new Interval(-Math.PI-Math.asin(right),Math.asin(right),piece.isRightOpen(),piece.isRightOpen());
                    addShifted(result,fundamentalRegion, v);
                }
                else if (right==1 && !piece.isRightOpen()) {
                    Interval fundamentalRegion = new Interval(Math.asin(left),Math.PI-Math.asin(left),piece.isLeftOpen(),piece.isLeftOpen());
                    addShifted(result,fundamentalRegion, v);
                } else {
                    // Example: the part [0,0.5] gives [0, π/6] here, and [5π/6, π] below, since
                    // sin(π−x)=sin x.
                    Interval fundamentalRegion1 = new Interval(Math.asin(left),Math.asin(right),piece.isLeftOpen(),piece.isRightOpen());
                    addShifted(result,fundamentalRegion1, v);
                    Interval fundamentalRegion2 = fundamentalRegion1.subtractedFrom(Math.PI);
                    addShifted(result,fundamentalRegion2, v);
                }
            }
            normalize(result);
            return result;
        }
    }

    @Override
    public boolean intersects(Value b) {
        Interval v = (Interval)b;
        // An unbounded interval of positive length spans a whole period, where sine takes every
        // value in [-1,1].
        if (v.length()>0 && (Double.isInfinite(v.getLeft()) || Double.isInfinite(v.getRight())) && inner.intersects(unitRange))
            return true;
        return super.intersects(b);
    }
}
