/*
 * Immutable pair of WGS84 degrees that OSGB36 takes in and returns when converting to and from the
 * grid.
 */
package app.osgrid;

/**
 * A position in degrees on the WGS84 datum (the datum of GPS and of the map).
 */
public class LatLon {
    private final double lat;
    private final double lon;

    public LatLon(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
