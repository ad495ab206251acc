// Stand-in for the Mapbox Maps SDK (native renderer, not available on the JVM): keeps the state the app gives it; draws no map.
package com.mapbox.android.core.location;

/** A source of location fixes. */
public interface LocationEngine {
    /** Answers the newest known fix through the callback, or a failure when there is none. */
    void getLastLocation(LocationEngineCallback<LocationEngineResult> callback);
}
