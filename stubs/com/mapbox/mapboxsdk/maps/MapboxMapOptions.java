// Stand-in for the Mapbox Maps SDK (native renderer, not available on the JVM): keeps the state the app gives it; draws no map.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;

import com.mapbox.mapboxsdk.camera.CameraPosition;

/** The camera a new map starts with. */
public class MapboxMapOptions {
    private CameraPosition cameraPosition;

    public static MapboxMapOptions createFromAttributes(Context context) {
        // The context is ignored and the options start empty, whereas the SDK reads default option
        // values from the context's resources.
        return new MapboxMapOptions();
    }

    public MapboxMapOptions camera(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
        return this;
    }

    public CameraPosition getCamera() {
        return cameraPosition;
    }
}
