/*
 * Turns positions into text and text back into positions, with the National Grid handled by OSGB36
 * and results brought back to Mapbox LatLng through toLatLng. format picks a text style from the
 * coordinate format setting, while the parsers take post codes from a bundled CSV,
 * eastings/northings, or grid references. isOnGrid bounds both directions: off-grid positions are
 * shown as decimals, and off-grid eastings/northings are refused. A typed reference must go
 * through normalizeGrid, then isValidGridPrefix, then isValidGridLength before gridToLatLng, since
 * the length check needs at least two characters.
 */
package geo;

import android.content.Context;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import app.osgrid.LatLon;
import app.osgrid.OSGB36;

/**
 * Conversions between map positions (WGS84) and what people type or read: National Grid
 * references, eastings/northings, post codes, and the text forms of the coordinate format
 * setting.
 */
public class CoordinateConverter {

    // Values of the coordinate format setting (arrays_coordinates.xml).
    private static final String FORMAT_DMS = "dms";
    private static final String FORMAT_OSGRID = "osgrid";
    private static final String FORMAT_EASTNORTH = "eastnorth";

    // Post code table shipped in assets: "postcode,latitude,longitude" after a header line.
    private static final String POSTCODE_ASSET = "postcodes.csv";

    // First letters of the 500 km squares the National Grid covers; I is not a grid letter.
    private static final String FIRST_LETTERS = "HJNOST";
    /**
     * Second letters: the 25 letters A to Z without I.
     */
    private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTUVWXYZ";

    public static LatLng toLatLng(OSGB36 grid) {
        LatLon latLon = grid.toLatLon();
        return new LatLng(latLon.getLat(), latLon.getLon());
    }

    /**
     * The position as text in the given format: "latlon" (e.g. "51.50000, -0.12000"), "dms",
     * "osgrid" (e.g. "TQ 30042 80365") or "eastnorth" (e.g. "E 530042, N 180365"). A position off
     * the National Grid is shown as "latlon".
     */
    public static String format(double lat, double lon, String format) {
        if (FORMAT_DMS.equals(format)) {
            return toDms(lat, 'N', 'S') + " " + toDms(lon, 'E', 'W');
        }
        if (FORMAT_OSGRID.equals(format) || FORMAT_EASTNORTH.equals(format)) {
            OSGB36 grid = new OSGB36(new LatLon(lat, lon));
            if (isOnGrid(grid.getEasting(), grid.getNorthing())) {
                if (FORMAT_OSGRID.equals(format)) {
                    String ref = grid.toGridReference(OSGB36.Precision.TEN_DIGITS);
                    // The ten digit reference is two letters and two five digit numbers, e.g.
                    // TQ3004280365 becomes TQ 30042 80365.
                    return ref.substring(0, 2) + " " + ref.substring(2, 7) + " " + ref.substring(7);
                }
                // Eastings and northings are rounded to whole metres.
                return String.format(Locale.UK, "E %d, N %d",
                        Math.round(grid.getEasting()), Math.round(grid.getNorthing()));
            }
        }
        // Reached for "latlon", for any unknown format and for off-grid positions; Locale.UK keeps
        // the decimal point a full stop.
        return String.format(Locale.UK, "%.5f, %.5f", lat, lon);
    }

    /** The position of a post code in the shipped table, or null when it is not there. */
    public static LatLng postcodeToLatLng(Context context, String postcode) {
        // Spaces are dropped on both sides of the match, so "sw1a 1aa" and "SW1A1AA" are the same
        // key.
        String wanted = postcode.replaceAll("\\s", "").toUpperCase(Locale.UK);
        if (wanted.isEmpty()) {
            return null;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(POSTCODE_ASSET), StandardCharsets.UTF_8))) {
            // Skip the header line.
            String line = reader.readLine();
            // A linear scan of the whole table; the first matching row wins.
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split(",");
                // Rows without exactly three fields are skipped rather than failing the search.
                if (parts.length == 3 && parts[0].replaceAll("\\s", "").equalsIgnoreCase(wanted)) {
                    return new LatLng(Double.parseDouble(parts[1].trim()), Double.parseDouble(parts[2].trim()));
                }
            }
        } catch (IOException e) {
            // A missing asset or a read error gives the same null as an unknown post code.
            return null;
        }
        return null;
    }

    /** Throws IllegalArgumentException for a point off the National Grid. */
    public static LatLng eastingsNorthingsToLatLng(double eastings, double northings) {
        if (!isOnGrid(eastings, northings)) {
            throw new IllegalArgumentException("Outside the national grid");
        }
        return toLatLng(new OSGB36(eastings, northings));
    }

    /** Drops spaces and upper-cases, e.g. "nn 166 712" gives "NN166712". */
    public static String normalizeGrid(String grid) {
        return grid.replaceAll("\\s", "").toUpperCase(Locale.UK);
    }

    /** Whether a normalised reference starts with the two letters of a National Grid square. */
    public static boolean isValidGridPrefix(String grid) {
        return grid.length() >= 2
                && FIRST_LETTERS.indexOf(grid.charAt(0)) >= 0
                && LETTERS.indexOf(grid.charAt(1)) >= 0;
    }

    /** Whether the two letters of a normalised reference are followed by 4, 6, 8 or 10 digits. */
    public static boolean isValidGridLength(String grid) {
        // substring(2) throws on strings shorter than two characters, so isValidGridPrefix must
        // pass first.
        String digits = grid.substring(2);
        int length = digits.length();
        // E.g. NN166712 has six digits and passes, while NN16671 has five and fails; an empty
        // digit string matches the pattern but fails the length test.
        return digits.matches("[0-9]*") && (length == 4 || length == 6 || length == 8 || length == 10);
    }

    /** The south-west corner of the square a valid normalised reference names. */
    public static LatLng gridToLatLng(String grid) {
        return toLatLng(OSGB36.fromGridReference(grid));
    }

    // The National Grid runs 700 km east and 1300 km north of its false origin.
    private static boolean isOnGrid(double eastings, double northings) {
        // Upper bounds are exclusive, so an easting of exactly 700000 is off the grid.
        return eastings >= 0 && eastings < 700000 && northings >= 0 && northings < 1300000;
    }

    // e.g. 56°47'48.9"N
    private static String toDms(double degrees, char positive, char negative) {
        // Rounding once to tenths of an arcsecond (36000 per degree) keeps the seconds below 60.0;
        // e.g. 56.79692 gives 2044689 tenths, which is 56 degrees, 47 minutes and 48.9 seconds.
        long tenths = Math.round(Math.abs(degrees) * 36000);
        return String.format(Locale.UK, "%d°%02d'%04.1f\"%c",
                tenths / 36000, (tenths % 36000) / 600, (tenths % 600) / 10.0,
                degrees < 0 ? negative : positive);
    }
}
