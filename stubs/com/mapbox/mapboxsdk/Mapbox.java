// Stand-in for the Mapbox Maps SDK (native renderer, not available on the JVM): keeps the state the app gives it; draws no map.
package com.mapbox.mapboxsdk;

import android.content.Context;

/** The SDK's start; the access token is not kept, as the stand-in asks no online service. */
public final class Mapbox {
    private static Mapbox instance;

    /**
     * The context is dropped too, where the SDK keeps it.
     */
    public static synchronized Mapbox getInstance(Context context, String accessToken) {
        if (instance == null) {
            instance = new Mapbox();
        }
        return instance;
    }
}
