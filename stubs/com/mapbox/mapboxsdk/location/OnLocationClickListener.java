// Stand-in for the Mapbox Maps SDK (native renderer, not available on the JVM): keeps the state the app gives it; draws no map.
package com.mapbox.mapboxsdk.location;

/** Told when the user taps the location icon. */
public interface OnLocationClickListener {
    void onLocationComponentClick();
}
