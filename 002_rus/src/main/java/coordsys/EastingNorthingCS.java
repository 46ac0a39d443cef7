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
 * Two-dimensional projected coordinate system: easting to the east, then northing to the north,
 * both in metres. Name and remarks are unsupported and throw.
 */
final class EastingNorthingCS implements CoordinateSystem {
    Axis eastingAxis = new Axis("Easting", "Easting", SI.METRE, AxisDirection.EAST);
    Axis northingAxis = new Axis("Northing", "Northing", SI.METRE, AxisDirection.NORTH);

    public int getDimension() {
        return 2;
    }

    /**
     * Index 0 is easting, 1 northing. Any other index throws.
     */
    public CoordinateSystemAxis getAxis(int dimension) throws IndexOutOfBoundsException {
        switch (dimension) {
            case 0:
                return eastingAxis;
            case 1:
                return northingAxis;
        }

        throw new IndexOutOfBoundsException();
    }

    public ReferenceIdentifier getName() {
        throw new UnsupportedOperationException();
    }

    /**
     * This is the one empty set shared with other classes, so callers must not add to it.
     */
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
