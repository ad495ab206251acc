/*
 * Checks the coordinate formats in CoordinateConverter by turning grid eastings and northings into
 * a LatLng and formatting it back in each style. It then checks the rules for typed grid
 * references: normalizing, prefix letters, digit counts and the corner a short reference names.
 * Eastings off the grid must be refused.
 */
package geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mapbox.mapboxsdk.geometry.LatLng;

import org.junit.Test;

import app.osgrid.OSGB36;

public class CoordinateConverterTest {

    @Test
    public void formatsRoundTripThroughTheGrid() {
        // Easting 216671 and northing 771259 put the point in the 100 km square NN. The remaining
        // 16671 and 71259 are the five digits shown after the letters.
        LatLng summit = CoordinateConverter.eastingsNorthingsToLatLng(216671, 771259);
        double lat = summit.getLatitude();
        double lon = summit.getLongitude();
        assertEquals("NN 16671 71259", CoordinateConverter.format(lat, lon, "osgrid"));
        assertEquals("E 216671, N 771259", CoordinateConverter.format(lat, lon, "eastnorth"));
        assertEquals("56°47'47.9\"N 5°00'12.9\"W", CoordinateConverter.format(lat, lon, "dms"));
        // Decimal degrees are shown with five places.
        assertEquals("56.79665, -5.00359", CoordinateConverter.format(lat, lon, "latlon"));
        LatLng london = CoordinateConverter.eastingsNorthingsToLatLng(530042, 180365);
        // Easting 530042, northing 180365 falls in square TQ, leaving 30042 and 80365.
        assertEquals("TQ 30042 80365",
                CoordinateConverter.format(london.getLatitude(), london.getLongitude(), "osgrid"));
        // Off the grid (Paris): decimal degrees.
        assertEquals("48.85000, 2.35000", CoordinateConverter.format(48.85, 2.35, "osgrid"));
        // The overlay's labels: two letters and two digits each way.
        assertEquals("NN1671", new OSGB36(216671, 771259).toGridReference(OSGB36.Precision.FOUR_DIGITS));
    }

    @Test
    public void gridInputRules() {
        // Whitespace, including tabs, is removed and the letters are upper-cased.
        assertEquals("NN166712", CoordinateConverter.normalizeGrid(" nn 166\t712 "));

        for (String ok : new String[] {"NN", "TQ", "HP", "SV", "JM"}) {
            assertTrue(ok, CoordinateConverter.isValidGridPrefix(ok + "1234"));
        }
        for (String bad : new String[] {"AA", "NI", "IN", "1N", "N", ""}) {
            assertFalse(bad, CoordinateConverter.isValidGridPrefix(bad));
        }
        // Valid lengths have an even count of 4 to 10 digits after the two letters. Odd counts, 12
        // digits or a letter among the digits are refused.
        for (String ok : new String[] {"NN1234", "NN123456", "NN12345678", "NN1234567890"}) {
            assertTrue(ok, CoordinateConverter.isValidGridLength(ok));
        }
        for (String bad : new String[] {"NN", "NN12345", "NN123456789012", "NN12A4"}) {
            assertFalse(bad, CoordinateConverter.isValidGridLength(bad));
        }

        // A short reference names the south-west corner of its square.
        assertEquals(CoordinateConverter.eastingsNorthingsToLatLng(216000, 771000),
                CoordinateConverter.gridToLatLng("NN1671"));
        // Eight digits are read as tens of metres each way: 1667 and 7125 give 216670 and 771250.
        assertEquals(CoordinateConverter.eastingsNorthingsToLatLng(216670, 771250),
                CoordinateConverter.gridToLatLng("NN16677125"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void eastingsNorthingsOffTheGridAreRefused() {
        // A negative easting is refused with IllegalArgumentException and not turned into a point.
        CoordinateConverter.eastingsNorthingsToLatLng(-5, 771259);
    }
}
