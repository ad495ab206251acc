// Stand-in for the Mapbox Maps SDK (native renderer, not available on the JVM): keeps the state the app gives it; draws no map.
package com.mapbox.mapboxsdk.maps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The view the map is shown in (empty here). Touches on it reach the map: a press and release
 * that stays within the touch slop is a tap at the release point; moving further is a drag, which
 * tells the move listeners and moves the camera with the finger.
 */
public class MapView extends FrameLayout {
    private final MapboxMap mapboxMap;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public MapView(Context context, MapboxMapOptions options) {
        super(context);
        mapboxMap = new MapboxMap(this, options != null ? options : new MapboxMapOptions());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    /** Calls back with the map on the main looper. */
    public void getMapAsync(OnMapReadyCallback callback) {
        // Posted even when the map already exists; the SDK then calls back at once.
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(mapboxMap));
    }

    MapboxMap getMapboxMap() {
        return mapboxMap;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only one-finger taps and drags are handled, with none of the SDK's pinch zoom, rotation,
        // double tap or fling.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    dragging = true;
                    mapboxMap.onMoveBegin();
                }
                if (dragging) {
                    mapboxMap.onMove(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    mapboxMap.onMoveEnd();
                } else {
                    performClick();
                    mapboxMap.onTap(new PointF(event.getX(), event.getY()));
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    mapboxMap.onMoveEnd();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
