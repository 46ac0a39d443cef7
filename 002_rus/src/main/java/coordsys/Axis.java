/*
 * Describes one coordinate-system axis as a fixed name, abbreviation, unit and direction, set once
 * in the constructor; HeightCS and TimeCS each build one as their only axis. The four accessors
 * are final, aliases and identifiers come from the shared empty set in AbstractIdentifiedObject,
 * and remarks and WKT output are unsupported.
 */
package coordsys;

import java.util.Collection;
import java.util.Set;

import javax.measure.unit.Unit;

import org.opengis.referencing.ReferenceIdentifier;
import org.opengis.referencing.cs.AxisDirection;
import org.opengis.referencing.cs.CoordinateSystemAxis;
import org.opengis.util.InternationalString;

class Axis implements CoordinateSystemAxis {
    private final CodeName name;
    private final String abbreviation;
    private final Unit unit;
    private final AxisDirection direction;

    /**
     * Values are stored as given with no null checks; the name is wrapped in a CodeName so it can
     * serve as the identifier.
     */
    public Axis(String name, String abbreviation, Unit unit, AxisDirection direction) {
        this.name = new CodeName(name);
        this.abbreviation = abbreviation;
        this.unit = unit;
        this.direction = direction;
    }

    public final ReferenceIdentifier getName() {
        return this.name;
    }

    public final String getAbbreviation() {
        return this.abbreviation;
    }

    public final Unit getUnit() {
        return this.unit;
    }

    public final AxisDirection getDirection() {
        return this.direction;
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
