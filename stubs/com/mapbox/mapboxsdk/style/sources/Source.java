// Stand-in for the Mapbox Maps SDK (native renderer, not available on the JVM): keeps the state the app gives it; draws no map.
package com.mapbox.mapboxsdk.style.sources;

/** A style source, known by its id. */
public abstract class Source {
    private final String id;

    protected Source(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
