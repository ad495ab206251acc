// Stand-in for the Mapbox Maps SDK (native renderer, not available on the JVM): keeps the state the app gives it; draws no map.
package com.mapbox.mapboxsdk.geometry;

/** A latitude/longitude aligned rectangle together with a zoom level. */
public class LatLngBoundsZoom {
    private final LatLngBounds bounds;
    private final double zoom;

    public LatLngBoundsZoom(LatLngBounds bounds, double zoom) {
        this.bounds = bounds;
        this.zoom = zoom;
    }

    public LatLngBounds getLatLngBounds() {
        return bounds;
    }

    public double getZoom() {
        return zoom;
    }
}
