// Stand-in for the Mapbox Maps SDK (native renderer, not available on the JVM): keeps the state the app gives it; draws no map.
package com.mapbox.mapboxsdk.maps;

import android.graphics.drawable.Drawable;

/** The map's user interface switches, kept as set. */
public final class UiSettings {
    private Drawable compassImage;
    private boolean compassEnabled = true;
    private boolean rotateGesturesEnabled = true;
    private boolean tiltGesturesEnabled = true;

    public void setCompassImage(Drawable compass) {
        compassImage = compass;
    }

    public void setCompassEnabled(boolean compassEnabled) {
        this.compassEnabled = compassEnabled;
    }

    public void setRotateGesturesEnabled(boolean rotateGesturesEnabled) {
        this.rotateGesturesEnabled = rotateGesturesEnabled;
    }

    public void setTiltGesturesEnabled(boolean tiltGesturesEnabled) {
        this.tiltGesturesEnabled = tiltGesturesEnabled;
    }
}
