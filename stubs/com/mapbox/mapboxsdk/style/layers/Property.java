// Stand-in for the Mapbox Maps SDK (native renderer, not available on the JVM): keeps the state the app gives it; draws no map.
package com.mapbox.mapboxsdk.style.layers;

/** Property value constants. */
public final class Property {
    public static final String VISIBLE = "visible";
    public static final String NONE = "none";
}
