/*
 * Holds a route's point list as given. The list is kept by reference, so later changes to it show
 * through getPoints.
 */
package track;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.List;

/**
 * A computed route: its points in order, from start to destination.
 */
public class Track {
    private final List<LatLng> points;

    public Track(List<LatLng> points) {
        this.points = points;
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
