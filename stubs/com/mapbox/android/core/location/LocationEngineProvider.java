// Stand-in for the Mapbox Maps SDK (native renderer, not available on the JVM): keeps the state the app gives it; draws no map.
package com.mapbox.android.core.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/** Gives a location engine that reads the platform LocationManager. */
public final class LocationEngineProvider {

    /**
     * Always answers from the platform LocationManager's last-known fixes; the SDK uses the Google
     * Play Services fused engine when that library is present.
     */
    public static LocationEngine getBestLocationEngine(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return callback -> {
            Location newest = null;
            try {
                for (String provider : new String[] {LocationManager.GPS_PROVIDER,
                        LocationManager.NETWORK_PROVIDER, LocationManager.FUSED_PROVIDER}) {
                    Location location = manager.getLastKnownLocation(provider);
                    if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                        newest = location;
                    }
                }
            } catch (SecurityException e) {
                callback.onFailure(e);
                return;
            }
            if (newest != null) {
                callback.onSuccess(LocationEngineResult.create(newest));
            } else {
                callback.onFailure(new Exception("Last location unavailable"));
            }
        };
    }
}
