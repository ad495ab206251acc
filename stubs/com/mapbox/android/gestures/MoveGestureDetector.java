// Stand-in for the Mapbox Maps SDK (native renderer, not available on the JVM): keeps the state the app gives it; draws no map.
package com.mapbox.android.gestures;

/** Handed to the map's move listeners during a drag on the map view; nothing in the app reads it. */
public class MoveGestureDetector {
}
