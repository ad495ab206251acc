// Stand-in for the Mapbox Maps SDK (native renderer, not available on the JVM): keeps the state the app gives it; draws no map.
package com.mapbox.mapboxsdk.annotations;

import android.content.Context;
import android.graphics.Bitmap;

/** Makes marker icons from bitmaps. */
public final class IconFactory {
    private static IconFactory instance;

    public static synchronized IconFactory getInstance(Context context) {
        if (instance == null) {
            instance = new IconFactory();
        }
        return instance;
    }

    /**
     * The bitmap is dropped; the SDK's Icon keeps it.
     */
    public Icon fromBitmap(Bitmap bitmap) {
        return new Icon();
    }
}
