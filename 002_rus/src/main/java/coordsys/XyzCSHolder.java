/*
 * Creates one static XyzCS at class load, shared by every caller.
 */
package coordsys;

import org.opengis.referencing.cs.CoordinateSystem;

public abstract class XyzCSHolder extends AbstractIdentifiedObject {
    public static final CoordinateSystem XYZ_CS = new XyzCS();
}
