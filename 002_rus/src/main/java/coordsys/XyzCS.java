/*
 * Answers CoordinateSystem queries for geocentric positions: getDimension reports 3 and getAxis
 * returns the X, Y or Z field for index 0, 1 or 2, so that count and the switch must change
 * together. Alias and identifier queries get the shared empty set from AbstractIdentifiedObject.
 * toWKT throws UnsupportedOperationException just as name and remarks do, so this system cannot be
 * written out as WKT.
 */
package coordsys;

import java.util.Collection;
import java.util.Set;

import javax.measure.unit.SI;

import org.opengis.referencing.ReferenceIdentifier;
import org.opengis.referencing.cs.AxisDirection;
import org.opengis.referencing.cs.CoordinateSystem;
import org.opengis.referencing.cs.CoordinateSystemAxis;
import org.opengis.util.InternationalString;

/**
 * Three-dimensional geocentric coordinate system with X, Y and Z axes in metres. Name and remarks
 * are unsupported and throw.
 */
final class XyzCS implements CoordinateSystem {
    /**
     * getAxis returns these field objects themselves, not copies.
     */
    Axis xAxis = new Axis("Geocentric X", "X", SI.METRE, AxisDirection.GEOCENTRIC_X);
    Axis yAxis = new Axis("Geocentric Y", "Y", SI.METRE, AxisDirection.GEOCENTRIC_Y);
    Axis zAxis = new Axis("Geocentric Z", "Z", SI.METRE, AxisDirection.GEOCENTRIC_Z);

    public int getDimension() {
        return 3;
    }

    /**
     * Indexes 0 to 2 are X, Y and Z. Any other index throws.
     */
    public CoordinateSystemAxis getAxis(int dimension) throws IndexOutOfBoundsException {
        switch (dimension) {
            case 0:
                return xAxis;
            case 1:
                return yAxis;
            case 2:
                return zAxis;
        }

        // Reached for any negative index and for 3 or more.
        throw new IndexOutOfBoundsException();
    }

    public ReferenceIdentifier getName() {
        throw new UnsupportedOperationException();
    }

    public Collection getAlias() {
        return AbstractIdentifiedObject.EMPTY_SET;
    }

    public Set getIdentifiers() {
        return AbstractIdentifiedObject.EMPTY_SET;
    }

    public InternationalString getRemarks() {
        throw new UnsupportedOperationException();
    }

    public String toWKT() {
        throw new UnsupportedOperationException();
    }
}
