/*
 * Creates one static EastingNorthingCS at class load, shared by every caller.
 */
package coordsys;

import org.opengis.referencing.cs.CoordinateSystem;

public abstract class EastingNorthingCSHolder extends AbstractIdentifiedObject {
    public static final CoordinateSystem EASTING_NORTHING_CS = new EastingNorthingCS();
}
