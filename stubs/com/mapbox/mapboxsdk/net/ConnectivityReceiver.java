// Stand-in for the Mapbox Maps SDK (native renderer, not available on the JVM): keeps the state the app gives it; draws no map.
package com.mapbox.mapboxsdk.net;

import android.content.Context;

/** The SDK's network state watcher; the app switches it off. */
public class ConnectivityReceiver {
    private static ConnectivityReceiver instance;

    public static synchronized ConnectivityReceiver instance(Context context) {
        if (instance == null) {
            instance = new ConnectivityReceiver();
        }
        return instance;
    }

    /** Stops watching the network state, which the stand-in never watches. */
    public void deactivate() {
    }
}
