/*
 * Small working replacement for the GPX parser library (Android GPX parser): a route (rte), its
 * points in order.
 */
package gpx;

import java.util.ArrayList;
import java.util.List;

public class Route {
    final List<RoutePoint> routePoints = new ArrayList<>();

    public List<RoutePoint> getRoutePoints() {
        return routePoints;
    }
}
