// Stand-in for the Mapbox Maps SDK (native renderer, not available on the JVM): keeps the state the app gives it; draws no map.
package com.mapbox.android.core.location;

/** How often and how precisely fixes are wanted; not kept, as the engine answers its newest fix. */
public final class LocationEngineRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 0;

    public static final class Builder {
        public Builder(long interval) {
        }

        public Builder setPriority(int priority) {
            return this;
        }

        public LocationEngineRequest build() {
            return new LocationEngineRequest();
        }
    }
}
