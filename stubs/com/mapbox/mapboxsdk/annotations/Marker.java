// Stand-in for the Mapbox Maps SDK (native renderer, not available on the JVM): keeps the state the app gives it; draws no map.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

/** A marker on the map; its info window (title and snippet) shows while it is selected. */
public class Marker extends Annotation {
    private final LatLng position;
    private final String title;
    private final String snippet;

    Marker(LatLng position, String title, String snippet) {
        this.position = position;
        this.title = title;
        this.snippet = snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /** True while the marker is selected and has a title or snippet to show. */
    public boolean isInfoWindowShown() {
        return getMapboxMap() != null && getMapboxMap().getSelectedMarkers().contains(this)
                && (title != null || snippet != null);
    }
}
