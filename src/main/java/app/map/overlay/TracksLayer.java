/*
 * Draws GPX routes and tracks, a GeoJSON line, or a list of points as polylines on a Mapbox map,
 * replacing whatever this layer drew before. The GPX loaders open a stream from app storage,
 * bundled assets or a content URI, parse it with GpxParser and hand the result to drawTracks.
 * Every polyline drawn is kept in polylines so that clearTracks can remove it. setMap must be
 * called first, because the map is used without a null check.
 */
package app.map.overlay;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import gpx.Gpx;
import gpx.GpxParser;
import gpx.Route;
import gpx.RoutePoint;
import gpx.Track;
import gpx.TrackPoint;
import gpx.TrackSegment;

public class TracksLayer {

    /**
     * Every polyline this layer has drawn and not yet cleared.
     */
    public ArrayList<Polyline> polylines = new ArrayList<>();
    public MapboxMap map;

    /**
     * Does nothing when no lines are drawn.
     */
    public void clearTracks() {
        if (this.polylines.size() > 0) {
            for (com.mapbox.mapboxsdk.annotations.Polyline p : this.polylines) {
                this.map.removePolyline(p);
            }
            this.polylines.clear();
        }
    }

    /**
     * A file named name + ".gpx" in the app's files directory takes precedence over the asset of
     * the same name under gpx/. For example, "walk" tries files/walk.gpx and then gpx/walk.gpx.
     * Old tracks are cleared first, so a missing or bad file leaves no tracks shown and logs the
     * error.
     */
    public void loadGpxFromAppFile(Context context, String name, boolean fitToPath) {

        clearTracks();

        GpxParser gpxParser = new GpxParser();
        try {
            InputStream inputStream;
            File file = new File(context.getFilesDir() + "/" + name + ".gpx");
            if (file.exists()) {
                inputStream = new FileInputStream(file);
            } else {
                inputStream = context.getAssets().open("gpx/" + name + ".gpx");
            }

            Gpx gpx = gpxParser.parse(inputStream);
            drawTracks(gpx, fitToPath);
        } catch (Exception e) {
            Log.e("TracksLayer", "Failed to Load GPX from app file", e);
        }
    }


    /**
     * On Android 6 and later, without READ_EXTERNAL_STORAGE, this returns before clearing, so the
     * current tracks stay. Below Android 6 no check is made.
     */
    public void loadGpxFromUri(Context context, Uri uri, boolean fitToPath) {

        // Android 6+ Only
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Check whether READ_EXTERNAL_STORAGE is already granted
            if (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }

        clearTracks();

        GpxParser gpxParser = new GpxParser();
        try {
            // @formatter:off
            Gpx gpx = gpxParser.parse(
                context.getContentResolver().openInputStream(
                    uri
                )
            );
            // @formatter:on
            drawTracks(gpx, fitToPath);
        } catch (Exception e) {
            Log.e("TracksLayer", "Failed to Load GPX from external file", e);
        }
    }

    /**
     * A null gpx draws nothing; the callers have already cleared the old tracks.
     */
    public final void drawTracks(Gpx gpx, boolean fitToPath) {
        if (gpx != null) {

            // pts is reused for every route and segment and cleared before each one; boundsBuilder
            // and boundsPointCount accumulate all of them.
            ArrayList<LatLng> pts = new ArrayList<>();
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            int boundsPointCount = 0;

            // Routes
            for (Route route : gpx.getRoutes()) {
                pts.clear();
                for (RoutePoint routePoint : route.getRoutePoints()) {
                    pts.add(new LatLng(routePoint.getLatitude(), routePoint.getLongitude()));
                }
                Polyline polyline = this.map.addPolyline(
                    new PolylineOptions()
                        .addAll(pts)
                        .color(Color.parseColor("#3bb2d0"))
                        .width(5)
                );
                this.polylines.add(polyline);
                boundsBuilder.includes(pts);
                // Counting the points lets the camera step skip bounds that have too few points to
                // build.
                boundsPointCount += pts.size();
            }

            // Segments
            for (Track track : gpx.getTracks()) {
                for (TrackSegment segment : track.getTrackSegments()) {
                    pts.clear();
                    for (TrackPoint trackPoint : segment.getTrackPoints()) {
                        pts.add(new LatLng(trackPoint.getLatitude(), trackPoint.getLongitude()));
                    }
                    Polyline polyline = this.map.addPolyline(
                        new PolylineOptions()
                            .addAll(pts)
                            .color(Color.parseColor("#3bb2d0"))
                            .width(5)
                    );
                    this.polylines.add(polyline);
                    boundsBuilder.includes(pts);
                    boundsPointCount += pts.size();
                }
            }

            // The bounds cover every line drawn, and need two points. The padding is 200.
            if (fitToPath && boundsPointCount > 1) {
                // For example, one route with a single point gives a count of 1, so the camera
                // stays where it is.
                LatLngBounds bounds = boundsBuilder.build();
                this.map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));
            }

        }
    }

    /**
     * Uses only the first feature, whose geometry must be a LineString; an empty collection or
     * another geometry type throws here. It is drawn thicker than GPX lines and in a different
     * colour.
     */
    public void showGeoJsonTrack(String geoJson) {
        clearTracks();
        ArrayList<LatLng> pts = new ArrayList<>();

        FeatureCollection featureCollection = FeatureCollection.fromJson(geoJson);
        if (featureCollection != null) {
            Feature feature = featureCollection.features().get(0);
            LineString geom = (LineString) feature.geometry();
            for (Point pt : geom.coordinates()) {
                pts.add(new LatLng(pt.latitude(), pt.longitude()));
            }
        }
        // An empty coordinate list adds nothing and leaves the camera alone.
        if (pts.size() > 0) {
            this.polylines.add(this.map.addPolyline(
                new PolylineOptions()
                    .addAll(pts)
                    .color(Color.parseColor("#e91e63"))
                    .width(10)
            ));
            // Zoom
            LatLngBounds bounds = new LatLngBounds.Builder()
                .include(pts.get(0))
                .include(pts.get(pts.size() / 4))
                .include(pts.get(pts.size() / 2))
                .include(pts.get((pts.size() / 4) * 3))
                .include(pts.get(pts.size() - 1))
                .build();
            // The bounds above come from five sampled points: first, quarter, half, three-quarter
            // and last. With 10 points that is indexes 0, 2, 5, 6 and 9. The fitted zoom is then
            // lowered by one to leave a margin, so a fit at 14 becomes 13.
            CameraPosition pos = this.map.getCameraForLatLngBounds(bounds);
            // With no camera for these bounds, the line is drawn but the view is not moved.
            if (pos != null) {
                CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(pos.target)
                    .zoom(pos.zoom - 1)
                    .build();
                this.map.setCameraPosition(
                    cameraPosition
                );
            }
        }
    }

    /**
     * Draws the given points (a computed route) as one line in place of the current track, fitted
     * in view like a loaded track.
     */
    public void setGpxTrack(List<LatLng> points) {
        clearTracks();
        Polyline polyline = this.map.addPolyline(
            new PolylineOptions()
                .addAll(points)
                .color(Color.parseColor("#3bb2d0"))
                .width(5)
        );
        this.polylines.add(polyline);
        // Fitting needs at least two points, as in drawTracks, with the same padding of 200. An
        // empty list still adds an empty polyline.
        if (points.size() > 1) {
            LatLngBounds bounds = new LatLngBounds.Builder().includes(points).build();
            this.map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));
        }
    }

    /**
     * Must come before any load or draw call, since every one of them uses the map directly.
     */
    public void setMap(MapboxMap map) {
        this.map = map;
    }
}
