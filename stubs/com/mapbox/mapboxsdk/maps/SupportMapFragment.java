// Stand-in for the Mapbox Maps SDK (native renderer, not available on the JVM): keeps the state the app gives it; draws no map.
package com.mapbox.mapboxsdk.maps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment showing a MapView. getMapAsync calls back on the main looper once the view exists.
 * The camera is kept across recreation in the saved state, as the SDK does.
 */
public class SupportMapFragment extends Fragment {
    private static final String STATE_CAMERA = "mapbox_cameraPosition";
    private MapboxMapOptions options;
    private MapView map;
    private final List<OnMapReadyCallback> callbacks = new ArrayList<>();

    public static SupportMapFragment newInstance(MapboxMapOptions mapboxMapOptions) {
        SupportMapFragment fragment = new SupportMapFragment();
        // The options are kept in a field rather than in the fragment arguments as the SDK does,
        // so a fragment the system recreates starts with default options.
        fragment.options = mapboxMapOptions;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapboxMapOptions mapOptions = options != null ? options : new MapboxMapOptions();
        double[] saved = savedInstanceState != null ? savedInstanceState.getDoubleArray(STATE_CAMERA) : null;
        if (saved != null) {
            mapOptions.camera(new CameraPosition(new LatLng(saved[0], saved[1]), saved[2], saved[3], saved[4]));
        }
        map = new MapView(inflater.getContext(), mapOptions);
        return map;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (OnMapReadyCallback callback : callbacks) {
            map.getMapAsync(callback);
        }
        callbacks.clear();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (map != null) {
            CameraPosition camera = map.getMapboxMap().getCameraPosition();
            outState.putDoubleArray(STATE_CAMERA, new double[] {camera.target.getLatitude(),
                    camera.target.getLongitude(), camera.zoom, camera.tilt, camera.bearing});
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the view is dropped here, while the SDK fragment passes its lifecycle calls, this
        // one included, on to the MapView.
        map = null;
    }

    public void getMapAsync(OnMapReadyCallback onMapReadyCallback) {
        if (map == null) {
            callbacks.add(onMapReadyCallback);
        } else {
            map.getMapAsync(onMapReadyCallback);
        }
    }
}
