/*
 * Creates one static HeightCS at class load, shared by every caller.
 */
package coordsys;

import org.opengis.referencing.cs.CoordinateSystem;

public abstract class HeightCSHolder extends AbstractIdentifiedObject {
    public static final CoordinateSystem HEIGHT_CS = new HeightCS();
}
