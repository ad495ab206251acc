// Stand-in for the Mapbox Maps SDK (native renderer, not available on the JVM): keeps the state the app gives it; draws no map.
package com.mapbox.mapboxsdk.location.modes;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** How the user's location icon is drawn. */
public final class RenderMode {

    @IntDef({COMPASS})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
    }

    public static final int COMPASS = 4;
}
