/*
 * Converts between WGS84 latitude and longitude and National Grid eastings and northings, and
 * between those and lettered grid references. A LatLon goes to earth-centred coordinates on the
 * GRS80 ellipsoid, through the Helmert shift onto Airy 1830, back to latitude and longitude there,
 * and then through the projection. toLatLon runs the same chain in reverse, using the inverse
 * projection and a corrected reverse shift. Grid references are built from and parsed into
 * eastings and northings alone. Instances are immutable.
 */
package app.osgrid;

import java.util.Locale;

/**
 * A point of the Ordnance Survey National Grid: eastings and northings in metres on the OSGB36
 * datum. The conversions follow the Ordnance Survey's "A guide to coordinate systems in Great
 * Britain": a Helmert transformation between WGS84 and OSGB36 (good to a few metres) and the
 * Transverse Mercator projection of the National Grid on the Airy 1830 ellipsoid.
 */
public class OSGB36 {

    /** Digits of a grid reference, e.g. FOUR_DIGITS gives "NY1234" (a 1 km square). */
    public enum Precision {
        FOUR_DIGITS(2),
        TEN_DIGITS(5);

        /**
         * Digits for each of easting and northing, so a reference has twice as many: FOUR_DIGITS
         * has 2 per axis, a 1000 m step, and TEN_DIGITS has 5, a 1 m step.
         */
        private final int digitsPerAxis;

        Precision(int digitsPerAxis) {
            this.digitsPerAxis = digitsPerAxis;
        }
    }

    // The 25 grid letters, west to east in rows from north to south; I is not used.
    private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTUVWXYZ";

    // Airy 1830 (OSGB36) and GRS80 (WGS84) ellipsoids: semi-major and semi-minor axes in metres.
    private static final double AIRY_A = 6377563.396;
    private static final double AIRY_B = 6356256.909;
    private static final double GRS80_A = 6378137.000;
    private static final double GRS80_B = 6356752.3141;

    // National Grid projection: scale on the central meridian, true origin 49N 2W, false origin.
    private static final double F0 = 0.9996012717;
    /**
     * Angles are kept in radians, as the series below take them.
     */
    private static final double LAT0 = Math.toRadians(49);
    private static final double LON0 = Math.toRadians(-2);
    private static final double E0 = 400000;
    private static final double N0 = -100000;

    // Helmert transformation WGS84 -> OSGB36: translations in metres, scale in ppm, rotations in
    // seconds of arc. OSGB36 -> WGS84 uses the same values with their signs reversed.
    private static final double TX = -446.448;
    private static final double TY = 125.157;
    private static final double TZ = -542.060;
    private static final double S_PPM = 20.4894;
    private static final double RX_SEC = -0.1502;
    private static final double RY_SEC = -0.2470;
    private static final double RZ_SEC = -0.8421;

    private final double easting;
    private final double northing;

    public OSGB36(double easting, double northing) {
        this.easting = easting;
        this.northing = northing;
    }

    /** The grid position of a WGS84 position. */
    public OSGB36(LatLon latLon) {
        double[] xyz = toCartesian(Math.toRadians(latLon.getLat()), Math.toRadians(latLon.getLon()), GRS80_A, GRS80_B);
        // The Cartesian point is shifted onto the Airy datum before it is read back as latitude
        // and longitude, because the grid projection works on Airy.
        double[] airy = fromCartesian(helmert(xyz, 1), AIRY_A, AIRY_B);
        double[] en = project(airy[0], airy[1]);
        this.easting = en[0];
        this.northing = en[1];
    }

    public double getEasting() {
        return easting;
    }

    public double getNorthing() {
        return northing;
    }

    /** The WGS84 position of this grid point. */
    public LatLon toLatLon() {
        double[] airy = unproject(easting, northing);
        double[] xyz = toCartesian(airy[0], airy[1], AIRY_A, AIRY_B);
        // The reversed parameters are good to a few millimetres; one correction step makes the
        // result map back onto this point.
        double[] back = helmert(xyz, -1);
        double[] again = helmert(back, 1);
        for (int i = 0; i < 3; i++) {
            back[i] -= again[i] - xyz[i];
        }
        double[] wgs = fromCartesian(back, GRS80_A, GRS80_B);
        return new LatLon(Math.toDegrees(wgs[0]), Math.toDegrees(wgs[1]));
    }

    /**
     * Two letters (500 km and 100 km square) and the easting and northing within the 100 km
     * square, truncated to the precision, e.g. "NN1671" or "NN1667171259".
     */
    public String toGridReference(Precision precision) {
        // Whole centimetres first, so a point that converted back to 216670.999 still reads 16671.
        double easting = Math.round(this.easting * 100) / 100.0;
        double northing = Math.round(this.northing * 100) / 100.0;
        // Index of the 100 km square counted from the false origin; floor sends negative values
        // one square west or south. Easting 216671 gives 2 and northing 771259 gives 7.
        int e100k = (int) Math.floor(easting / 100000);
        int n100k = (int) Math.floor(northing / 100000);
        // The 500 km square S has its south-west corner at the false origin.
        int col500 = Math.floorDiv(e100k, 5) + 2;
        // For 216671, 771259: col500 = 0 + 2 = 2 and row500 = 3 - 1 = 2, giving letter 2 * 5 + 2 =
        // 12, which is N.
        int row500 = 3 - Math.floorDiv(n100k, 5);
        // Only eastings from -1000000 up to 1500000 and northings from -500000 up to 2000000 fall
        // inside the 5 by 5 letter block; anything else throws.
        if (col500 < 0 || col500 > 4 || row500 < 0 || row500 > 4) {
            throw new IllegalArgumentException("Outside the national grid");
        }
        int col100 = Math.floorMod(e100k, 5);
        // Rows count down from the north, hence 4 minus: northing 771259 gives floorMod(7, 5) = 2,
        // so row100 = 2, and with col100 = 2 the second letter is again N.
        int row100 = 4 - Math.floorMod(n100k, 5);
        double unit = Math.pow(10, 5 - precision.digitsPerAxis);
        // Truncated, not rounded, so the digits name the square the point lies in: with
        // FOUR_DIGITS the unit is 1000, so 16671 gives 16 and 71259 gives 71.
        long e = (long) Math.floor((easting - e100k * 100000.0) / unit);
        long n = (long) Math.floor((northing - n100k * 100000.0) / unit);
        // Each axis is padded with leading zeros, so at FOUR_DIGITS an easting of 5000 within the
        // square reads 05.
        String digits = "%0" + precision.digitsPerAxis + "d";
        return "" + LETTERS.charAt(row500 * 5 + col500) + LETTERS.charAt(row100 * 5 + col100)
                + String.format(Locale.UK, digits + digits, e, n);
    }

    /**
     * The south-west corner of the square a grid reference names: two letters then an even
     * number of digits, upper case and without spaces, e.g. "NN1667171259".
     */
    public static OSGB36 fromGridReference(String ref) {
        int first = LETTERS.indexOf(ref.charAt(0));
        int second = LETTERS.indexOf(ref.charAt(1));
        String digits = ref.substring(2);
        // Letters must be upper case and not I, since indexOf finds nothing otherwise. A reference
        // of letters only is accepted and gives the corner of the 100 km square.
        if (first < 0 || second < 0 || digits.length() % 2 != 0 || !digits.matches("[0-9]*")) {
            throw new IllegalArgumentException("Invalid grid reference " + ref);
        }
        // This reverses the letter steps of toGridReference: for "NN..." both letters are 12, so e
        // = 0 * 500000 + 2 * 100000 = 200000 and n = 1 * 500000 + 2 * 100000 = 700000.
        double e = (first % 5 - 2) * 500000.0 + (second % 5) * 100000.0;
        double n = (3 - first / 5) * 500000.0 + (4 - second / 5) * 100000.0;
        int half = digits.length() / 2;
        if (half > 0) {
            // Each digit group scales to metres by its length: two digits per axis count
            // kilometres and five count metres, so "16671" adds 16671 m and the easting becomes
            // 216671.
            double unit = Math.pow(10, 5 - half);
            e += Integer.parseInt(digits.substring(0, half)) * unit;
            n += Integer.parseInt(digits.substring(half)) * unit;
        }
        return new OSGB36(e, n);
    }

    // Geodetic latitude/longitude (radians, height 0) to earth-centred x, y, z.
    private static double[] toCartesian(double lat, double lon, double a, double b) {
        // e2 is the first eccentricity squared, and nu is the radius of curvature across the
        // meridian at this latitude.
        double e2 = 1 - (b * b) / (a * a);
        double sinLat = Math.sin(lat);
        double nu = a / Math.sqrt(1 - e2 * sinLat * sinLat);
        return new double[]{
                nu * Math.cos(lat) * Math.cos(lon),
                nu * Math.cos(lat) * Math.sin(lon),
                (1 - e2) * nu * sinLat};
    }

    // Earth-centred x, y, z to latitude/longitude (radians) by iteration.
    private static double[] fromCartesian(double[] xyz, double a, double b) {
        double e2 = 1 - (b * b) / (a * a);
        double p = Math.hypot(xyz[0], xyz[1]);
        // The starting guess comes from the distance p off the axis and z; ten fixed rounds then
        // refine the latitude. Longitude needs no iteration and comes straight from atan2, in the
        // range -pi to pi.
        double lat = Math.atan2(xyz[2], p * (1 - e2));
        for (int i = 0; i < 10; i++) {
            double sinLat = Math.sin(lat);
            double nu = a / Math.sqrt(1 - e2 * sinLat * sinLat);
            lat = Math.atan2(xyz[2] + e2 * nu * sinLat, p);
        }
        return new double[]{lat, Math.atan2(xyz[1], xyz[0])};
    }

    // Helmert transformation; sign 1 is WGS84 -> OSGB36, -1 the reverse.
    private static double[] helmert(double[] xyz, int sign) {
        // Seconds of arc to radians; the rotations are so small that the linearised matrix below
        // stands in for full rotations.
        double sec = Math.PI / (180 * 3600);
        // Negating all seven parameters turns the shift around; with sign -1 the same formula runs
        // from OSGB36 to WGS84.
        double s = sign * S_PPM * 1e-6;
        double rx = sign * RX_SEC * sec;
        double ry = sign * RY_SEC * sec;
        double rz = sign * RZ_SEC * sec;
        double x = xyz[0];
        double y = xyz[1];
        double z = xyz[2];
        return new double[]{
                sign * TX + (1 + s) * x - rz * y + ry * z,
                sign * TY + rz * x + (1 + s) * y - rx * z,
                sign * TZ - ry * x + rx * y + (1 + s) * z};
    }

    // Meridional arc from the true origin's latitude to lat, scaled by F0.
    private static double meridionalArc(double lat) {
        double n = (AIRY_A - AIRY_B) / (AIRY_A + AIRY_B);
        double n2 = n * n;
        double n3 = n2 * n;
        double d = lat - LAT0;
        double s = lat + LAT0;
        // A series in n up to its cube, in the differences and sums of lat and LAT0; it is 0 at
        // lat = LAT0, since every sin(k * d) term vanishes there.
        return AIRY_B * F0 * ((1 + n + 1.25 * n2 + 1.25 * n3) * d
                - (3 * n + 3 * n2 + 21.0 / 8 * n3) * Math.sin(d) * Math.cos(s)
                + (15.0 / 8 * n2 + 15.0 / 8 * n3) * Math.sin(2 * d) * Math.cos(2 * s)
                - 35.0 / 24 * n3 * Math.sin(3 * d) * Math.cos(3 * s));
    }

    // OSGB36 latitude/longitude (radians) to eastings/northings.
    private static double[] project(double lat, double lon) {
        double e2 = 1 - (AIRY_B * AIRY_B) / (AIRY_A * AIRY_A);
        double sin = Math.sin(lat);
        double cos = Math.cos(lat);
        double tan2 = Math.tan(lat) * Math.tan(lat);
        double nu = AIRY_A * F0 / Math.sqrt(1 - e2 * sin * sin);
        double rho = AIRY_A * F0 * (1 - e2) / Math.pow(1 - e2 * sin * sin, 1.5);
        // eta2 is the ratio of the two curvature radii less one; it and tan2 feed the higher-order
        // terms.
        double eta2 = nu / rho - 1;

        // Terms i to iiiA give the northing and iv to vi give the easting, as powers of l, the
        // longitude from the central meridian in radians; at l = 0 the easting is exactly E0.
        double i = meridionalArc(lat) + N0;
        double ii = nu / 2 * sin * cos;
        double iii = nu / 24 * sin * Math.pow(cos, 3) * (5 - tan2 + 9 * eta2);
        double iiiA = nu / 720 * sin * Math.pow(cos, 5) * (61 - 58 * tan2 + tan2 * tan2);
        double iv = nu * cos;
        double v = nu / 6 * Math.pow(cos, 3) * (nu / rho - tan2);
        double vi = nu / 120 * Math.pow(cos, 5) * (5 - 18 * tan2 + tan2 * tan2 + 14 * eta2 - 58 * tan2 * eta2);

        double l = lon - LON0;
        double northing = i + ii * l * l + iii * Math.pow(l, 4) + iiiA * Math.pow(l, 6);
        double easting = E0 + iv * l + v * Math.pow(l, 3) + vi * Math.pow(l, 5);
        return new double[]{easting, northing};
    }

    // Eastings/northings to OSGB36 latitude/longitude (radians).
    private static double[] unproject(double easting, double northing) {
        double e2 = 1 - (AIRY_B * AIRY_B) / (AIRY_A * AIRY_A);
        // First guess: the northing from the true origin divided by the scaled radius.
        double lat = (northing - N0) / (AIRY_A * F0) + LAT0;
        double m = meridionalArc(lat);
        // Until the arc matches the northing to 0.01 mm.
        while (Math.abs(northing - N0 - m) >= 0.00001) {
            // Each round adds the remaining northing gap, divided by AIRY_A * F0, to the latitude,
            // so the arc closes in on the northing.
            lat = (northing - N0 - m) / (AIRY_A * F0) + lat;
            m = meridionalArc(lat);
        }
        double sin = Math.sin(lat);
        double tan = Math.tan(lat);
        double tan2 = tan * tan;
        double tan4 = tan2 * tan2;
        double sec = 1 / Math.cos(lat);
        double nu = AIRY_A * F0 / Math.sqrt(1 - e2 * sin * sin);
        double rho = AIRY_A * F0 * (1 - e2) / Math.pow(1 - e2 * sin * sin, 1.5);
        double eta2 = nu / rho - 1;

        double vii = tan / (2 * rho * nu);
        double viii = tan / (24 * rho * Math.pow(nu, 3)) * (5 + 3 * tan2 + eta2 - 9 * tan2 * eta2);
        double ix = tan / (720 * rho * Math.pow(nu, 5)) * (61 + 90 * tan2 + 45 * tan4);
        double x = sec / nu;
        double xi = sec / (6 * Math.pow(nu, 3)) * (nu / rho + 2 * tan2);
        double xii = sec / (120 * Math.pow(nu, 5)) * (5 + 28 * tan2 + 24 * tan4);
        double xiiA = sec / (5040 * Math.pow(nu, 7)) * (61 + 662 * tan2 + 1320 * tan4 + 720 * tan4 * tan2);

        // d is the distance east of the central meridian; at d = 0 the latitude stays the one
        // found above and the longitude is LON0, -2 degrees.
        double d = easting - E0;
        double latOut = lat - vii * d * d + viii * Math.pow(d, 4) - ix * Math.pow(d, 6);
        double lonOut = LON0 + x * d - xi * Math.pow(d, 3) + xii * Math.pow(d, 5) - xiiA * Math.pow(d, 7);
        return new double[]{latOut, lonOut};
    }
}
