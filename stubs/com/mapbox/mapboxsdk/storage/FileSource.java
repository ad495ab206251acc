// Stand-in for the Mapbox Maps SDK (native renderer, not available on the JVM): keeps the state the app gives it; draws no map.
package com.mapbox.mapboxsdk.storage;

import android.content.Context;

/** Holds the resource transform that rewrites each URL the map requests (the style has type 1). */
public class FileSource {
    private static FileSource instance;
    private ResourceTransformCallback transformCallback;

    /** Called for each resource request; returns the URL to load instead. */
    public interface ResourceTransformCallback {
        String onURLRequest(int resource, String url);
    }

    public static synchronized FileSource getInstance(Context context) {
        if (instance == null) {
            // The context is ignored here, while the SDK's FileSource uses it to find its cache
            // and asset paths.
            instance = new FileSource();
        }
        return instance;
    }

    /** Null removes the transform. */
    public void setResourceTransform(ResourceTransformCallback callback) {
        transformCallback = callback;
    }

    /** The URL the map loads for a request: the transform's answer, or the URL itself. */
    public static String transform(int resource, String url) {
        ResourceTransformCallback callback = instance == null ? null : instance.transformCallback;
        return callback == null ? url : callback.onURLRequest(resource, url);
    }
}
