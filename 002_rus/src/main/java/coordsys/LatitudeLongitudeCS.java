/*
 * Answers CoordinateSystem queries for latitude and longitude positions: getDimension reports 2
 * and getAxis returns one of the two axis fields by index, so that count and the switch must
 * change together. Alias and identifier queries get the shared empty set from
 * AbstractIdentifiedObject. toWKT throws UnsupportedOperationException just as name and remarks
 * do, so this system cannot be written out as WKT.
 */
package coordsys;

import java.util.Collection;
import java.util.Set;

import javax.measure.unit.NonSI;

import org.opengis.referencing.ReferenceIdentifier;
import org.opengis.referencing.cs.AxisDirection;
import org.opengis.referencing.cs.CoordinateSystem;
import org.opengis.referencing.cs.CoordinateSystemAxis;
import org.opengis.util.InternationalString;

/**
 * Two-dimensional ellipsoidal coordinate system: latitude to the north, then longitude to the east,
 * both in degrees. Name and remarks are unsupported and throw.
 */
final class LatitudeLongitudeCS implements CoordinateSystem {
    /**
     * Latitude is index 0 and longitude index 1; reordering these fields means updating the switch
     * in getAxis as well.
     */
    Axis latitudeAxis = new Axis("Geodetic latitude", "Latitude", NonSI.DEGREE_ANGLE, AxisDirection.NORTH);
    Axis longitudeAxis = new Axis("Geodetic longitude", "Longitude", NonSI.DEGREE_ANGLE, AxisDirection.EAST);

    public int getDimension() {
        return 2;
    }

    /**
     * Index 0 is latitude, 1 longitude. Any other index throws.
     */
    public CoordinateSystemAxis getAxis(int dimension) throws IndexOutOfBoundsException {
        switch (dimension) {
            case 0:
                return latitudeAxis;
            case 1:
                return longitudeAxis;
        }

        throw new IndexOutOfBoundsException();
    }

    public ReferenceIdentifier getName() {
        throw new UnsupportedOperationException();
    }

    public Collection getAlias() {
        return AbstractIdentifiedObject.EMPTY_SET;
    }

    /**
     * Alias and identifiers return the same shared empty set.
     */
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
