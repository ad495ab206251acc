// Stand-in for the Mapbox Maps SDK (native renderer, not available on the JVM): keeps the state the app gives it; draws no map.
package com.mapbox.mapboxsdk.maps;

import android.graphics.drawable.Drawable;

/** The map's user interface switches; not kept, as the stand-in draws no controls. */
public final class UiSettings {
    public void setCompassImage(Drawable compass) {
    }

    public void setCompassEnabled(boolean compassEnabled) {
    }

    public void setRotateGesturesEnabled(boolean rotateGesturesEnabled) {
    }

    public void setTiltGesturesEnabled(boolean tiltGesturesEnabled) {
    }
}
