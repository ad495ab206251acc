/*
 * Small working replacement for the GPX parser library (Android GPX parser): a parsed GPX
 * document, its routes and its tracks.
 */
package gpx;

import java.util.ArrayList;
import java.util.List;

public class Gpx {
    final List<Route> routes = new ArrayList<>();
    final List<Track> tracks = new ArrayList<>();

    public List<Route> getRoutes() {
        return routes;
    }

    public List<Track> getTracks() {
        return tracks;
    }
}
