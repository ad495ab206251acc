// Stand-in for the Mapbox Maps SDK (native renderer, not available on the JVM): keeps the state the app gives it; draws no map.
package com.mapbox.mapboxsdk.location.modes;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** How the camera follows the user's location. */
public final class CameraMode {

    @IntDef({NONE, TRACKING_GPS, TRACKING_GPS_NORTH})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
    }

    public static final int NONE = 8;
    public static final int TRACKING_GPS = 34;
    public static final int TRACKING_GPS_NORTH = 36;
}
