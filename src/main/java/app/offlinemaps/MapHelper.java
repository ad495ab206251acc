/*
 * Static map helpers that the screens call around a MapboxMap's life: options when the map is
 * created, camera limits once it is ready, layer toggles on its style, and saving the camera when
 * it pauses. The camera position goes to AppSettings, where createMapOptions reads it back. The
 * visible bounds are held in a static field for the grid config screen and last only as long as
 * the process.
 */
package app.offlinemaps;

import android.content.Context;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.geometry.LatLngBoundsZoom;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.MapboxMapOptions;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;

import java.io.File;

import settings.AppSettings;

/**
 * Map set-up shared by the screens: start camera, camera limits, layer visibility and the camera
 * state kept while the map is paused.
 */
public class MapHelper {
    public static final String KEY_CAMERA_LAT = "camera_lat";
    public static final String KEY_CAMERA_LON = "camera_lon";
    public static final String KEY_CAMERA_ZOOM = "camera_zoom";

    /** Great Britain, with some sea around it. */
    public static final LatLngBounds BRITAIN = LatLngBounds.from(61.0, 2.5, 49.5, -9.0);

    /** The bounds the map last showed, kept for the grid config screen. */
    private static LatLngBoundsZoom cachedBounds;

    /**
     * Options of a new map; with restoreCamera the camera starts where it was last saved, else
     * over the middle of Britain.
     */
    public static MapboxMapOptions createMapOptions(Context context, boolean restoreCamera) {
        AppSettings settings = AppSettings.getInstance();
        CameraPosition position = new CameraPosition.Builder()
                .target(new LatLng(54.5, -3.0))
                .zoom(5)
                .build();
        // The zoom key alone decides whether a camera was saved; a missing latitude or longitude
        // then falls back to the middle of Britain.
        if (restoreCamera && settings.preferences.contains(KEY_CAMERA_ZOOM)) {
            position = new CameraPosition.Builder()
                    .target(new LatLng(settings.getDouble(KEY_CAMERA_LAT, 54.5),
                            settings.getDouble(KEY_CAMERA_LON, -3.0)))
                    .zoom(settings.getDouble(KEY_CAMERA_ZOOM, 5))
                    .build();
        }
        // createFromAttributes gives the library's defaults for this context, and only the camera
        // is set on top of them.
        return MapboxMapOptions.createFromAttributes(context).camera(position);
    }

    /** Flips the first layer's visibility, gives the second the same, and returns the new one. */
    public static boolean toggleLayerVisibility(Style style, String layerId, String otherLayerId) {
        Layer layer = style.getLayer(layerId);
        // A layer missing from the style counts as visible, so toggling it returns false and
        // changes nothing, since setLayerVisibility skips it.
        boolean visible = layer == null
                || !Property.NONE.equals(layer.getVisibility().getValue());
        setLayerVisibility(style, !visible, layerId, otherLayerId);
        return !visible;
    }

    /** Layer ids that are null or not in the style are skipped. */
    public static void setLayerVisibility(Style style, boolean visible, String... layerIds) {
        for (String id : layerIds) {
            // Missing layers are skipped rather than created, so ids of a style that lacks them
            // are ignored.
            Layer layer = id == null ? null : style.getLayer(id);
            if (layer != null) {
                layer.setProperties(PropertyFactory.visibility(visible ? Property.VISIBLE : Property.NONE));
            }
        }
    }

    public static void saveCameraPosition(CameraPosition position) {
        AppSettings settings = AppSettings.getInstance();
        settings.setDouble(KEY_CAMERA_LAT, position.target.getLatitude());
        settings.setDouble(KEY_CAMERA_LON, position.target.getLongitude());
        // The zoom key is the one createMapOptions checks before restoring, so all three keys are
        // written together here.
        settings.setDouble(KEY_CAMERA_ZOOM, position.zoom);
    }

    public static void saveCameraBounds(MapboxMap map) {
        // Null until the first call, and getCachedBounds returns null until then.
        cachedBounds = new LatLngBoundsZoom(map.getProjection().getVisibleRegion().latLngBounds,
                map.getCameraPosition().zoom);
    }

    public static LatLngBoundsZoom getCachedBounds() {
        return cachedBounds;
    }

    /** Keeps the camera over Britain. */
    public static void setupCameraLimits(MapboxMap map) {
        // The camera's target, not its whole view, is held inside BRITAIN: 49.5 to 61 north and 9
        // west to 2.5 east. Zoom is held between 4 and 18.
        map.setLatLngBoundsForCameraTarget(BRITAIN);
        map.setMinZoomPreference(4);
        map.setMaxZoomPreference(18);
    }

    /** Drops the renderer's tile cache, so tiles of the other source are not shown. */
    public static void resetOfflineCache(Context context) {
        // The result of delete is ignored, so a missing file is not treated as an error.
        new File(context.getFilesDir(), "mbgl-offline.db").delete();
    }
}
