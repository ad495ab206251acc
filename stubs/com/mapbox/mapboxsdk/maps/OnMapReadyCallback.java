// Stand-in for the Mapbox Maps SDK (native renderer, not available on the JVM): keeps the state the app gives it; draws no map.
package com.mapbox.mapboxsdk.maps;

/** Told when the map can be used. */
public interface OnMapReadyCallback {
    void onMapReady(MapboxMap mapboxMap);
}
