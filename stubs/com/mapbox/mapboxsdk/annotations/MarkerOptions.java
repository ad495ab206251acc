// Stand-in for the Mapbox Maps SDK (native renderer, not available on the JVM): keeps the state the app gives it; draws no map.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

/** What a new marker shows; the map makes the Marker from it. */
public final class MarkerOptions {
    private LatLng position;
    private String title;
    private String snippet;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    /** Not kept: the stand-in draws no markers. */
    public MarkerOptions icon(Icon icon) {
        return this;
    }

    /**
     * A missing position gives a marker with a null position; the SDK throws
     * InvalidMarkerPositionException instead.
     */
    public Marker getMarker() {
        return new Marker(position, title, snippet);
    }
}
