// Stand-in for the Mapbox Maps SDK (native renderer, not available on the JVM): keeps the state the app gives it; draws no map.
package com.mapbox.mapboxsdk.location;

import android.content.Context;

import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.mapboxsdk.maps.Style;

/** What the location component is activated with. */
public final class LocationComponentActivationOptions {
    private final Context context;
    private final LocationEngine locationEngine;

    private LocationComponentActivationOptions(Context context, LocationEngine locationEngine) {
        this.context = context;
        this.locationEngine = locationEngine;
    }

    /** The style is not kept: the stand-in draws no location icon. */
    public static Builder builder(Context context, Style style) {
        return new Builder(context);
    }

    public Context context() {
        return context;
    }

    public LocationEngine locationEngine() {
        return locationEngine;
    }

    public static final class Builder {
        private final Context context;
        private LocationEngine locationEngine;

        Builder(Context context) {
            this.context = context;
        }

        public Builder locationEngine(LocationEngine locationEngine) {
            this.locationEngine = locationEngine;
            return this;
        }

        /**
         * No style check here; the SDK's build throws IllegalArgumentException when the style is
         * not fully loaded.
         */
        public LocationComponentActivationOptions build() {
            return new LocationComponentActivationOptions(context, locationEngine);
        }
    }
}
