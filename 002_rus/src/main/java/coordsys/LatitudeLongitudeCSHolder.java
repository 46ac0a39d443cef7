/*
 * Creates one static LatitudeLongitudeCS at class load, shared by every caller.
 */
package coordsys;

import org.opengis.referencing.cs.CoordinateSystem;

public abstract class LatitudeLongitudeCSHolder extends AbstractIdentifiedObject {
    public static final CoordinateSystem LATITUDE_LONGITUDE_CS = new LatitudeLongitudeCS();
}
