/*
 * Reads the shared coordinate systems of five holder classes. For each one it checks the dimension
 * and, axis by axis, the direction and unit through assertAxes.
 */
package coordsys;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import javax.measure.unit.NonSI;
import javax.measure.unit.SI;
import javax.measure.unit.Unit;

import org.junit.jupiter.api.Test;
import org.opengis.referencing.cs.AxisDirection;
import org.opengis.referencing.cs.CoordinateSystem;

/**
 * A caller takes each shared coordinate system from its holder and reads its axes.
 */
class CoordinateSystemsTest {

    @Test
    void holdersHandOutTheirSystems() {
        assertAxes(XyzCSHolder.XYZ_CS, SI.METRE,
                AxisDirection.GEOCENTRIC_X, AxisDirection.GEOCENTRIC_Y, AxisDirection.GEOCENTRIC_Z);
        assertAxes(LatitudeLongitudeCSHolder.LATITUDE_LONGITUDE_CS, NonSI.DEGREE_ANGLE,
                AxisDirection.NORTH, AxisDirection.EAST);
        assertAxes(EastingNorthingCSHolder.EASTING_NORTHING_CS, SI.METRE,
                AxisDirection.EAST, AxisDirection.NORTH);
        assertAxes(HeightCSHolder.HEIGHT_CS, SI.METRE, AxisDirection.UP);
        assertAxes(TimeCSHolder.TIME_CS, SI.SECOND, AxisDirection.FUTURE);
    }

    /**
     * Every axis of one system is checked against the same unit, so latitude and longitude must
     * both be in degrees.
     */
    private static void assertAxes(CoordinateSystem cs, Unit unit, AxisDirection... directions) {
        assertEquals(directions.length, cs.getDimension());
        for (int i = 0; i < directions.length; i++) {
            assertEquals(directions[i], cs.getAxis(i).getDirection());
            assertEquals(unit, cs.getAxis(i).getUnit());
        }
        // The index one past the last axis, 3 for the XYZ system, must throw instead of giving an
        // axis.
        assertThrows(IndexOutOfBoundsException.class, () -> cs.getAxis(directions.length));
    }
}
