/*
 * Small working replacement for the GPX parser library (Android GPX parser): a track point
 * (trkpt).
 */
package gpx;

public class TrackPoint extends Point {
}
