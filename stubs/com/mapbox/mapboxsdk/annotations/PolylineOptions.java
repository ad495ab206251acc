// Stand-in for the Mapbox Maps SDK (native renderer, not available on the JVM): keeps the state the app gives it; draws no map.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

/** What a new polyline shows; the map makes the Polyline from it. */
public final class PolylineOptions {
    private final List<LatLng> points = new ArrayList<>();

    public PolylineOptions add(LatLng point) {
        points.add(point);
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> newPoints) {
        for (LatLng point : newPoints) {
            points.add(point);
        }
        return this;
    }

    /** Not kept: the stand-in draws no line. */
    public PolylineOptions color(int color) {
        return this;
    }

    /** Not kept: the stand-in draws no line. */
    public PolylineOptions width(float width) {
        return this;
    }

    public Polyline getPolyline() {
        return new Polyline(new ArrayList<>(points));
    }
}
