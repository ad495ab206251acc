// Stand-in for the Mapbox Maps SDK (native renderer, not available on the JVM): keeps the state the app gives it; draws no map.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.mapbox.android.gestures.MoveGestureDetector;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Geometry;
import com.mapbox.geojson.MultiPolygon;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.mapboxsdk.annotations.Annotation;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.storage.FileSource;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;
import com.mapbox.turf.TurfJoins;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The map: keeps its style, camera, markers, polylines and listeners. setStyle reads the style
 * JSON at once and hands the loaded style over on the main looper. Every camera change is applied
 * at once; the camera idle listeners are told once, on the main looper, after a run of changes
 * (and after each style load). Taps and drags reach it from its MapView (see MapView).
 */
public final class MapboxMap {
    private static final String TAG = "Mbgl-MapboxMap";
    /** A tap this close (px) to a marker's position hits the marker. */
    static final float MARKER_HIT_RADIUS = 24;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Projection projection;
    private final UiSettings uiSettings = new UiSettings();
    private final LocationComponent locationComponent = new LocationComponent(this);
    private Style style;
    private Style loadingStyle;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0, 0, 0);
    private double minZoom = 0;
    private double maxZoom = 25.5;
    private LatLngBounds targetBounds;
    private boolean idlePosted;
    private MoveGestureDetector moveDetector;

    private final List<Marker> markers = new ArrayList<>();
    private final List<Marker> selectedMarkers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<OnMapClickListener> mapClickListeners = new ArrayList<>();
    private final List<OnCameraIdleListener> cameraIdleListeners = new ArrayList<>();
    private final List<OnMoveListener> moveListeners = new ArrayList<>();
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;

    public interface OnMapClickListener {
        boolean onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        boolean onInfoWindowClick(Marker marker);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMoveListener {
        void onMoveBegin(MoveGestureDetector detector);

        void onMove(MoveGestureDetector detector);

        void onMoveEnd(MoveGestureDetector detector);
    }

    MapboxMap(View view, MapboxMapOptions options) {
        projection = new Projection(this, view);
        if (options.getCamera() != null) {
            applyCamera(options.getCamera());
        }
    }

    // Style

    public void setStyle(String url, Style.OnStyleLoaded callback) {
        setStyle(new Style.Builder().fromUri(url), callback);
    }

    public void setStyle(Style.Builder builder) {
        setStyle(builder, null);
    }

    /**
     * Reads the style now (its URL through the FileSource transform, resource type 1); getStyle()
     * answers null until the loaded style is handed over on the main looper, which then tells the
     * callback and the camera idle listeners. A style that cannot be read
     * is logged and never loads; a later setStyle replaces one still pending.
     */
    public void setStyle(Style.Builder builder, Style.OnStyleLoaded callback) {
        style = null;
        loadingStyle = null;
        final Style loaded;
        try {
            String uri = builder.getUri();
            // The download blocks the calling thread, unlike the SDK, which loads styles in the
            // background.
            loaded = new Style(uri, uri == null ? "{}" : read(FileSource.transform(1, uri)));
        } catch (Exception e) {
            // No did-fail-loading-map listener is told, as the SDK would do.
            Log.e(TAG, "Failed to load style " + builder.getUri(), e);
            return;
        }
        loadingStyle = loaded;
        handler.post(() -> {
            if (loadingStyle != loaded) {
                return;
            }
            loadingStyle = null;
            style = loaded;
            if (callback != null) {
                callback.onStyleLoaded(loaded);
            }
            postCameraIdle();
        });
    }

    /** Like the SDK, retries a refused connection for a while (2 s) before giving up. */
    private static String read(String url) throws Exception {
        for (int attempt = 1; ; attempt++) {
            try {
                return readOnce(url);
            } catch (ConnectException e) {
                if (attempt == 20) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    private static String readOnce(String url) throws Exception {
        URLConnection connection = new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    /** The loaded style, or null while none has loaded. */
    public Style getStyle() {
        return style;
    }

    /**
     * Features of the named layers (all layers when none are named), top layer first, whose
     * Polygon or MultiPolygon holds the point. Only visible layers at the current zoom with a
     * GeoJSON source are looked at; other geometries are not hit.
     */
    public List<Feature> queryRenderedFeatures(PointF coordinates, String... layerIds) {
        List<Feature> found = new ArrayList<>();
        if (style == null) {
            return found;
        }
        LatLng latLng = projection.fromScreenLocation(coordinates);
        Point point = Point.fromLngLat(latLng.getLongitude(), latLng.getLatitude());
        List<Layer> layers = style.getLayers();
        Collections.reverse(layers);
        for (Layer layer : layers) {
            if ((layerIds.length > 0 && !Arrays.asList(layerIds).contains(layer.getId()))
                    || Property.NONE.equals(layer.getVisibility().getValue())
                    || camera.zoom < layer.getMinZoom() || camera.zoom >= layer.getMaxZoom()) {
                continue;
            }
            Source source = layer.getSourceId() == null ? null : style.getSource(layer.getSourceId());
            if (!(source instanceof GeoJsonSource) || ((GeoJsonSource) source).getFeatureCollection().features() == null) {
                continue;
            }
            // Each feature of the source is tested without the layer's filter, where the SDK
            // returns only what the layer renders.
            for (Feature feature : ((GeoJsonSource) source).getFeatureCollection().features()) {
                Geometry geometry = feature.geometry();
                if ((geometry instanceof Polygon && TurfJoins.inside(point, (Polygon) geometry))
                        || (geometry instanceof MultiPolygon && TurfJoins.inside(point, (MultiPolygon) geometry))) {
                    found.add(feature);
                }
            }
        }
        return found;
    }

    // Camera

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setCameraPosition(CameraPosition cameraPosition) {
        moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    public void moveCamera(CameraUpdate update) {
        applyCamera(update.getCameraPosition(this));
        postCameraIdle();
    }

    /** Applied at once, like moveCamera. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** Unset parts (null target, negative zoom, tilt or bearing) keep their current value. */
    private void applyCamera(CameraPosition position) {
        if (position == null) {
            return;
        }
        LatLng target = position.target != null ? position.target : camera.target;
        if (targetBounds != null) {
            target = new LatLng(
                    Math.max(targetBounds.getLatSouth(), Math.min(targetBounds.getLatNorth(), target.getLatitude())),
                    Math.max(targetBounds.getLonWest(), Math.min(targetBounds.getLonEast(), target.getLongitude())));
        }
        double zoom = position.zoom >= 0 ? position.zoom : camera.zoom;
        camera = new CameraPosition(target, Math.max(minZoom, Math.min(maxZoom, zoom)),
                position.tilt >= 0 ? position.tilt : camera.tilt,
                position.bearing >= 0 ? position.bearing % 360 : camera.bearing);
    }

    private void postCameraIdle() {
        if (!idlePosted) {
            idlePosted = true;
            handler.post(() -> {
                idlePosted = false;
                for (OnCameraIdleListener listener : new ArrayList<>(cameraIdleListeners)) {
                    listener.onCameraIdle();
                }
            });
        }
    }

    public CameraPosition getCameraForLatLngBounds(LatLngBounds bounds) {
        return getCameraForLatLngBounds(bounds, new int[] {0, 0, 0, 0});
    }

    /**
     * The camera that shows the bounds inside the view less padding (left, top, right, bottom):
     * the bounds' Mercator centre and the largest zoom (within the limits) at which they fit.
     */
    public CameraPosition getCameraForLatLngBounds(LatLngBounds bounds, int[] padding) {
        double west = Projection.worldX(bounds.getLonWest());
        double east = Projection.worldX(bounds.getLonEast());
        double north = Projection.worldY(bounds.getLatNorth());
        double south = Projection.worldY(bounds.getLatSouth());
        double width = Math.max(1, projection.getWidth() - padding[0] - padding[2]);
        double height = Math.max(1, projection.getHeight() - padding[1] - padding[3]);
        double scale = Math.min(width / Math.max(east - west, 1e-9), height / Math.max(south - north, 1e-9));
        double zoom = Math.max(minZoom, Math.min(maxZoom, Math.log(scale) / Math.log(2)));
        return new CameraPosition(Projection.fromWorld((west + east) / 2, (north + south) / 2), zoom,
                camera.tilt, camera.bearing);
    }

    public void setMinZoomPreference(double minZoom) {
        this.minZoom = minZoom;
        applyCamera(camera);
    }

    public void setMaxZoomPreference(double maxZoom) {
        this.maxZoom = maxZoom;
        applyCamera(camera);
    }

    /** Keeps the camera target inside the bounds; null lifts the limit. */
    public void setLatLngBoundsForCameraTarget(LatLngBounds latLngBounds) {
        targetBounds = latLngBounds;
        applyCamera(camera);
    }

    public Projection getProjection() {
        return projection;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public LocationComponent getLocationComponent() {
        return locationComponent;
    }

    // Annotations

    public Marker addMarker(MarkerOptions markerOptions) {
        Marker marker = markerOptions.getMarker();
        marker.setMapboxMap(this);
        markers.add(marker);
        return marker;
    }

    public void removeMarker(Marker marker) {
        removeAnnotation(marker);
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** Selects the marker alone, which opens its info window if it has a title or snippet. */
    public void selectMarker(Marker marker) {
        if (markers.contains(marker) && !selectedMarkers.contains(marker)) {
            // Other selections are always dropped; the SDK keeps them when concurrent info windows
            // are allowed.
            selectedMarkers.clear();
            selectedMarkers.add(marker);
        }
    }

    public void deselectMarker(Marker marker) {
        selectedMarkers.remove(marker);
    }

    public void deselectMarkers() {
        selectedMarkers.clear();
    }

    public List<Marker> getSelectedMarkers() {
        return new ArrayList<>(selectedMarkers);
    }

    public Polyline addPolyline(PolylineOptions polylineOptions) {
        Polyline polyline = polylineOptions.getPolyline();
        polyline.setMapboxMap(this);
        polylines.add(polyline);
        return polyline;
    }

    public void removePolyline(Polyline polyline) {
        removeAnnotation(polyline);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public void removeAnnotation(Annotation annotation) {
        markers.remove(annotation);
        selectedMarkers.remove(annotation);
        polylines.remove(annotation);
        annotation.setMapboxMap(null);
    }

    // Listeners

    public void addOnMapClickListener(OnMapClickListener listener) {
        mapClickListeners.add(listener);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void addOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListeners.add(listener);
    }

    public void addOnMoveListener(OnMoveListener listener) {
        moveListeners.add(listener);
    }

    // Gestures from the MapView

    /**
     * A tap at a view point. An open info window covers its marker's own 24 px circle and the
     * 200 x 100 px box just above it: a tap there goes to the info-window listener (which closes
     * the window unless it returns true). Else a tap within 24 px of a marker (top marker first)
     * goes to the marker listener; unless it returns true the marker's selection is toggled. Else
     * the markers are deselected and the map click listeners get the tapped position, in order,
     * until one returns true.
     */
    void onTap(PointF point) {
        for (Marker marker : getSelectedMarkers()) {
            PointF at = projection.toScreenLocation(marker.getPosition());
            float dx = point.x - at.x;
            float dy = point.y - at.y;
            if (marker.isInfoWindowShown() && (Math.hypot(dx, dy) <= MARKER_HIT_RADIUS
                    || (Math.abs(dx) <= 100 && dy >= -MARKER_HIT_RADIUS - 100 && dy <= 0))) {
                if (infoWindowClickListener == null || !infoWindowClickListener.onInfoWindowClick(marker)) {
                    deselectMarker(marker);
                }
                return;
            }
        }
        List<Marker> topFirst = getMarkers();
        Collections.reverse(topFirst);
        for (Marker marker : topFirst) {
            PointF at = projection.toScreenLocation(marker.getPosition());
            if (Math.hypot(point.x - at.x, point.y - at.y) <= MARKER_HIT_RADIUS) {
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    if (selectedMarkers.contains(marker)) {
                        deselectMarker(marker);
                    } else {
                        selectMarker(marker);
                    }
                }
                return;
            }
        }
        // Always deselects, where the SDK does so only while the UiSettings
        // deselect-markers-on-tap option is on, its default.
        deselectMarkers();
        LatLng latLng = projection.fromScreenLocation(point);
        for (OnMapClickListener listener : new ArrayList<>(mapClickListeners)) {
            if (listener.onMapClick(latLng)) {
                break;
            }
        }
    }

    void onMoveBegin() {
        moveDetector = new MoveGestureDetector();
        for (OnMoveListener listener : new ArrayList<>(moveListeners)) {
            listener.onMoveBegin(moveDetector);
        }
    }

    /** The map follows the finger: the point under it moves by (dx, dy) px. */
    void onMove(float dx, float dy) {
        PointF centre = new PointF(projection.getWidth() / 2 - dx, projection.getHeight() / 2 - dy);
        applyCamera(new CameraPosition.Builder().target(projection.fromScreenLocation(centre)).build());
        for (OnMoveListener listener : new ArrayList<>(moveListeners)) {
            listener.onMove(moveDetector);
        }
    }

    void onMoveEnd() {
        for (OnMoveListener listener : new ArrayList<>(moveListeners)) {
            listener.onMoveEnd(moveDetector);
        }
        postCameraIdle();
    }
}
