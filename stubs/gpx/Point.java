/*
 * Small working replacement for the GPX parser library (Android GPX parser): a point with its
 * latitude and longitude in degrees.
 */
package gpx;

public class Point {
    Double latitude;
    Double longitude;

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }
}
