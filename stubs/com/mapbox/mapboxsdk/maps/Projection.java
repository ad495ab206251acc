// Stand-in for the Mapbox Maps SDK (native renderer, not available on the JVM): keeps the state the app gives it; draws no map.
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;
import android.view.View;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.geometry.VisibleRegion;

/**
 * Maps positions to map-view pixels: Web Mercator with 512 px tiles at the camera zoom, the camera
 * target at the view centre, turned by the camera bearing (tilt is ignored). A view not laid out
 * yet counts as 1080 x 1920 px.
 */
public class Projection {
    private final MapboxMap map;
    private final View view;

    Projection(MapboxMap map, View view) {
        this.map = map;
        this.view = view;
    }

    float getWidth() {
        return view != null && view.getWidth() > 0 ? view.getWidth() : 1080;
    }

    float getHeight() {
        return view != null && view.getHeight() > 0 ? view.getHeight() : 1920;
    }

    /** World pixel x of a longitude at zoom 0 (512 px wide). */
    static double worldX(double longitude) {
        return (longitude + 180) / 360 * 512;
    }

    /** World pixel y of a latitude at zoom 0, 0 at the north edge. */
    static double worldY(double latitude) {
        double lat = Math.max(-85.0511287798, Math.min(85.0511287798, latitude));
        double mercator = Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)));
        return (180 - mercator) / 360 * 512;
    }

    static LatLng fromWorld(double x, double y) {
        double longitude = x / 512 * 360 - 180;
        double latitude = Math.toDegrees(2 * Math.atan(Math.exp(Math.toRadians(180 - y / 512 * 360)))) - 90;
        return new LatLng(latitude, longitude);
    }

    public PointF toScreenLocation(LatLng location) {
        CameraPosition camera = map.getCameraPosition();
        double scale = Math.pow(2, camera.zoom);
        double dx = (worldX(location.getLongitude()) - worldX(camera.target.getLongitude())) * scale;
        double dy = (worldY(location.getLatitude()) - worldY(camera.target.getLatitude())) * scale;
        double angle = Math.toRadians(camera.bearing);
        double sx = dx * Math.cos(angle) + dy * Math.sin(angle);
        double sy = -dx * Math.sin(angle) + dy * Math.cos(angle);
        return new PointF((float) (getWidth() / 2 + sx), (float) (getHeight() / 2 + sy));
    }

    public LatLng fromScreenLocation(PointF point) {
        CameraPosition camera = map.getCameraPosition();
        double scale = Math.pow(2, camera.zoom);
        double sx = point.x - getWidth() / 2;
        double sy = point.y - getHeight() / 2;
        double angle = Math.toRadians(camera.bearing);
        double dx = sx * Math.cos(angle) - sy * Math.sin(angle);
        double dy = sx * Math.sin(angle) + sy * Math.cos(angle);
        return fromWorld(worldX(camera.target.getLongitude()) + dx / scale,
                worldY(camera.target.getLatitude()) + dy / scale);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng farLeft = fromScreenLocation(new PointF(0, 0));
        LatLng farRight = fromScreenLocation(new PointF(getWidth(), 0));
        LatLng nearLeft = fromScreenLocation(new PointF(0, getHeight()));
        LatLng nearRight = fromScreenLocation(new PointF(getWidth(), getHeight()));
        double north = -90, south = 90, east = -180, west = 180;
        for (LatLng corner : new LatLng[] {farLeft, farRight, nearLeft, nearRight}) {
            north = Math.max(north, corner.getLatitude());
            south = Math.min(south, corner.getLatitude());
            east = Math.max(east, corner.getLongitude());
            west = Math.min(west, corner.getLongitude());
        }
        // Only the bounding box of the four corners reaches the region here, while the SDK's
        // VisibleRegion also keeps farLeft, farRight, nearLeft and nearRight.
        return new VisibleRegion(LatLngBounds.from(north, east, south, west));
    }

    /** Fills bounds with the visible latNorth, lonEast, latSouth, lonWest. */
    public void getVisibleCoordinateBounds(double[] bounds) {
        LatLngBounds visible = getVisibleRegion().latLngBounds;
        bounds[0] = visible.getLatNorth();
        bounds[1] = visible.getLonEast();
        bounds[2] = visible.getLatSouth();
        bounds[3] = visible.getLonWest();
    }
}
