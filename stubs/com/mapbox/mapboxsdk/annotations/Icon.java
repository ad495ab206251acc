// Stand-in for the Mapbox Maps SDK (native renderer, not available on the JVM): keeps the state the app gives it; draws no map.
package com.mapbox.mapboxsdk.annotations;

/** A marker image; the stand-in keeps no bitmap, as it draws no markers. */
public class Icon {
    Icon() {
    }
}
