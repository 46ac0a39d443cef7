/*
 * One-dimensional coordinate system whose single axis is gravity-related height in metres,
 * pointing up. getAxis hands out that axis for index 0 only, aliases and identifiers use the
 * shared empty set, and name, remarks and WKT output are unsupported.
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

final class HeightCS implements CoordinateSystem {
    Axis heightAxis = new Axis("Gravity-related height", "Height", SI.METRE, AxisDirection.UP);

    public int getDimension() {
        return 1;
    }

    /**
     * Any index but 0 throws, which matches getDimension returning 1; getAxis(1) and getAxis(-1)
     * both end in IndexOutOfBoundsException.
     */
    public CoordinateSystemAxis getAxis(int dimension) throws IndexOutOfBoundsException {
        if (dimension == 0) {
            return heightAxis;
        }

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
