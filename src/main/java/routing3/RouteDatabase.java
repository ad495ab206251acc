package routing3;

import java.util.LinkedHashSet;
import java.util.Set;

import okhttp3.Route;

/**
 * Failed routes kept in first-failure order; recording one already present changes nothing.
 */
public final class RouteDatabase {
    public final Set<Route> failedRoutes = new LinkedHashSet<>();

    // Forgets an earlier failure of the route
    public final synchronized void connected(Route route) {
        this.failedRoutes.remove(route);
    }

    // Records a route that failed
    public final synchronized void failed(Route failedRoute) {
        this.failedRoutes.add(failedRoute);
    }

    // Whether the route has failed before
    public final synchronized boolean shouldPostpone(Route route) {
        return this.failedRoutes.contains(route);
    }
}
