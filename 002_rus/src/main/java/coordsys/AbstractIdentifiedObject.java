/*
 * Base for identified objects: subclasses supply only the coordinate system, while name, aliases,
 * identifiers, area, scope and remarks get fixed defaults.
 */
package coordsys;

import java.util.Collection;
import java.util.Set;

import org.opengis.metadata.extent.Extent;
import javolution.util.FastSet;
import org.opengis.referencing.ReferenceIdentifier;
import org.opengis.referencing.cs.CoordinateSystem;
import org.opengis.util.InternationalString;

public abstract class AbstractIdentifiedObject {
    /**
     * One mutable instance shared with Axis, HeightCS and TimeCS as their alias and identifier
     * result, so any addition to it shows up in all of them.
     */
    static final FastSet EMPTY_SET = new FastSet();

    public abstract CoordinateSystem getCoordinateSystem();

    public Extent getValidArea() {
        return null;
    }

    public InternationalString getScope() {
        throw new UnsupportedOperationException();
    }

    public ReferenceIdentifier getName() {
        return new CodeName(getClass().getName());
    }

    public Collection getAlias() {
        return EMPTY_SET;
    }

    public Set getIdentifiers() {
        return EMPTY_SET;
    }

    public InternationalString getRemarks() {
        return null;
    }
}
