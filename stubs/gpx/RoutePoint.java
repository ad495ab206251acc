/*
 * Small working replacement for the GPX parser library (Android GPX parser): a route point
 * (rtept).
 */
package gpx;

public class RoutePoint extends Point {
}
