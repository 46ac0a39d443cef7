/*
 * Creates one static TimeCS at class load, shared by every caller.
 */
package coordsys;

import org.opengis.referencing.cs.CoordinateSystem;

public abstract class TimeCSHolder extends AbstractIdentifiedObject {
    public static final CoordinateSystem TIME_CS = new TimeCS();
}
