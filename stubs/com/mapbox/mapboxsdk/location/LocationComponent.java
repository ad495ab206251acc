// Stand-in for the Mapbox Maps SDK (native renderer, not available on the JVM): keeps the state the app gives it; draws no map.
package com.mapbox.mapboxsdk.location;

import android.graphics.PointF;
import android.location.Location;

import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.android.core.location.LocationEngineCallback;
import com.mapbox.android.core.location.LocationEngineProvider;
import com.mapbox.android.core.location.LocationEngineRequest;
import com.mapbox.android.core.location.LocationEngineResult;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.modes.CameraMode;
import com.mapbox.mapboxsdk.location.modes.RenderMode;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's location on the map. Once activated it answers the newest fix of its location engine
 * and in a tracking camera mode moves the camera to that fix. While enabled, a tap within 24 px of
 * the fix tells the location click listeners.
 */
public final class LocationComponent {
    private final MapboxMap mapboxMap;
    private final List<OnLocationClickListener> clickListeners = new ArrayList<>();
    private LocationEngine locationEngine;
    private boolean activated;
    private boolean enabled;
    private int cameraMode = CameraMode.NONE;

    public LocationComponent(MapboxMap mapboxMap) {
        this.mapboxMap = mapboxMap;
    }

    public void activateLocationComponent(LocationComponentActivationOptions options) {
        locationEngine = options.locationEngine() != null ? options.locationEngine()
                : LocationEngineProvider.getBestLocationEngine(options.context());
        if (!activated) {
            activated = true;
            mapboxMap.addOnMapClickListener(this::onMapClick);
        }
    }

    public boolean isLocationComponentActivated() {
        return activated;
    }

    public void setLocationComponentEnabled(boolean isEnabled) {
        checkActivated();
        enabled = isEnabled;
    }

    public boolean isLocationComponentEnabled() {
        return enabled;
    }

    public void setCameraMode(@CameraMode.Mode int cameraMode) {
        checkActivated();
        this.cameraMode = cameraMode;
        Location location = getLastKnownLocation();
        // Moves once, to the current fix; later fixes don't move the camera, unlike the SDK, which
        // follows each new location while tracking.
        if (cameraMode != CameraMode.NONE && location != null) {
            mapboxMap.moveCamera(CameraUpdateFactory.newLatLng(
                    new LatLng(location.getLatitude(), location.getLongitude())));
            if (cameraMode == CameraMode.TRACKING_GPS_NORTH) {
                mapboxMap.moveCamera(CameraUpdateFactory.bearingTo(0));
            }
        }
    }

    @CameraMode.Mode
    public int getCameraMode() {
        return cameraMode;
    }

    /** Zooms the camera; as in the SDK, only while a tracking camera mode is on. */
    public void zoomWhileTracking(double zoomLevel, long animationDuration) {
        checkActivated();
        if (cameraMode != CameraMode.NONE) {
            // Applied at once with animationDuration ignored, where the SDK animates over that
            // time.
            mapboxMap.moveCamera(CameraUpdateFactory.zoomTo(zoomLevel));
        }
    }

    /** Not kept: the stand-in draws no location icon. */
    public void setRenderMode(@RenderMode.Mode int renderMode) {
        checkActivated();
    }

    /** Not kept: the engine answers its newest fix whatever the request. */
    public void setLocationEngineRequest(LocationEngineRequest request) {
    }

    public void addOnLocationClickListener(OnLocationClickListener listener) {
        clickListeners.add(listener);
    }

    /** The newest fix the location engine knows, or null. */
    public Location getLastKnownLocation() {
        checkActivated();
        final Location[] result = new Location[1];
        // Asks the engine on each call and keeps only an answer given before getLastLocation
        // returns; the SDK answers the last fix its engine pushed to it.
        locationEngine.getLastLocation(new LocationEngineCallback<LocationEngineResult>() {
            @Override
            public void onSuccess(LocationEngineResult engineResult) {
                result[0] = engineResult.getLastLocation();
            }

            @Override
            public void onFailure(Exception exception) {
            }
        });
        return result[0];
    }

    private boolean onMapClick(LatLng point) {
        if (!enabled || clickListeners.isEmpty()) {
            return false;
        }
        Location location = getLastKnownLocation();
        if (location == null) {
            return false;
        }
        PointF icon = mapboxMap.getProjection().toScreenLocation(new LatLng(location.getLatitude(), location.getLongitude()));
        PointF tap = mapboxMap.getProjection().toScreenLocation(point);
        if (Math.hypot(icon.x - tap.x, icon.y - tap.y) > 24) {
            return false;
        }
        for (OnLocationClickListener listener : new ArrayList<>(clickListeners)) {
            listener.onLocationComponentClick();
        }
        return true;
    }

    private void checkActivated() {
        if (!activated) {
            throw new IllegalStateException("The LocationComponent has to be activated with one of the "
                    + "LocationComponent#activateLocationComponent overloads before any other methods are invoked.");
        }
    }
}
