/*
 * Answers queries by splitting intervals with symmetricParts, passing the parts to inner, and
 * splitting inner's answers the same way. The point 0 is treated as a member on its own in
 * intervalsIn, contains and intersects. zeroPoint and nonZeroSet are static constants shared by
 * all instances, and inner is a protected field.
 */
package inverse;

import intervals.Interval;
import intervals.IntervalSet;
import intervals.IntervalSetBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SymmetricInverse implements IntervalSet {
    private static final Interval zeroPoint = Interval.point(0.0);
    private static final IntervalSet nonZeroSet = UnionSet.ofIntervals(Interval.atMost(0.0),Interval.atLeast(0.0));
    protected final IntervalSet inner;

    public SymmetricInverse(IntervalSet inner) {
        this.inner = inner;
    }

    public List intervalsIn(Value b) {
        Interval v = (Interval)b;
        Interval[] parts = v.symmetricParts();
        List res = new ArrayList();
        // The zero point goes in first when the queried interval meets it.
        if (zeroPoint.intersects(v))
            res.add(zeroPoint);
        // With two parts, inner is queried on each, left part first; otherwise only the single
        // part is used. Every returned piece is split again, and all of the split parts are added
        // before normalizing.
        if (parts.length==2) {
            List leftPieces = inner.intervalsIn(parts[0]);
            List rightPieces = inner.intervalsIn(parts[1]);
            for (Iterator i = leftPieces.iterator(); i.hasNext();) {
                Interval f = (Interval) i.next();
                Interval[] pieceParts = f.symmetricParts();
                for (int j=0; j<pieceParts.length; j++)
                    res.add(pieceParts[j]);
            }
            for (Iterator i = rightPieces.iterator(); i.hasNext();) {
                Interval f = (Interval) i.next();
                Interval[] pieceParts = f.symmetricParts();
                for (int j=0; j<pieceParts.length; j++)
                    res.add(pieceParts[j]);
            }
        } else
            for (Iterator i = inner.intervalsIn(parts[0]).iterator(); i.hasNext();) {
                Interval f = (Interval) i.next();
                Interval[] pieceParts = f.symmetricParts();
                for (int j=0; j<pieceParts.length; j++)
                    res.add(pieceParts[j]);
            }
        IntervalSetBase.normalize(res);
        return res;
    }

    public boolean contains(Value a) {
        if (zeroPoint.contains(a))
            return true;
        // For a value outside nonZeroSet, membership is decided from the answer set itself. The
        // zero point is merged with intervalsIn(a), and a belongs only if the first normalized
        // piece holds it.
        if (!nonZeroSet.contains(a)) {
            List res = intervalsIn(a);
            if (zeroPoint.intersects(a))
                res.addAll(zeroPoint.intervalsIn(a));
            IntervalSetBase.normalize(res);
            if (res.isEmpty())
                return false;
            return ((Value) res.get(0)).contains(a);
        }
        // Otherwise a belongs only when inner contains each of its symmetric parts.
        Interval v = (Interval)a;
        Interval[] parts = v.symmetricParts();
        for (int j=0; j<parts.length; j++)
            if (!inner.contains(parts[j]))
                return false;

        return true;
    }

    public boolean intersects(Value a) {
        if (zeroPoint.intersects(a))
            return true;
        Interval v = (Interval)a;
        // Meeting inner with any single part is enough.
        Interval[] parts = v.symmetricParts();
        for (int j=0; j<parts.length; j++)
            if (inner.intersects(parts[j]))
                return true;
        return false;
    }
}
