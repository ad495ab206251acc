/*
 * Keeps map markers in step with the places saved in the app database. attach stores the map and
 * context, starts observing the live list of places once, and builds the marker icon. Each change
 * to the stored places triggers refreshMarkers, which removes every shown marker and reloads all
 * places on a background task, then adds the markers back when the task finishes. savePlace
 * inserts a place and a marker click deletes one, both off the main thread; the live list then
 * brings the map up to date.
 */
package app.map.overlay;

import android.content.Context;
import android.os.AsyncTask;

import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.util.HashMap;
import java.util.List;

import app.marker.Marker2;
import app.offlinemaps.CountryNames;

import uk.solrilix.offlinebritain.R;
import uk.solrilix.offlinebritain.database.AppDatabase;

public class SavedPlacesLayer {

    public Icon markerIcon;
    /**
     * Maps each shown marker to its database id. refreshMarkers removes every marker listed here,
     * and onMarkerClick uses it to find the id to delete.
     */
    public HashMap<Marker, Integer> markerIds = new HashMap<>();
    public MapboxMap map;
    public Context context;
    /**
     * Stops loadPlaces from registering the live observer a second time.
     */
    public boolean loaded = false;
    /**
     * Holds the newest reload; onPostExecute compares itself against this field.
     */
    public AsyncTask<Void, Void, Marker2[]> reloadTask;


    /**
     * Only the coordinates are set before the insert, which runs off the main thread. The map
     * changes only through the live observer that loadPlaces registers.
     */
    public static void savePlace(final Context context, final LatLng point) {

        final Marker2 marker = new Marker2();
        marker.latitude = point.getLatitude();
        marker.longitude = point.getLongitude();

        AsyncTask.execute(() -> insertPlace(context, marker));
    }

    public static void insertPlace(Context context, Marker2 marker) {

        AppDatabase db = AppDatabase.getInstance(context);
        db.markerDao().insert(marker);
    }

    /**
     * Each emission of the live list causes a full reload; the emitted list itself is not read.
     */
    private void onPlacesLoaded(List<Marker2> markers) {
        refreshMarkers();
    }

    private void deletePlace(int id) {
        AppDatabase db = AppDatabase.getInstance(context);
        db.markerDao().deleteById(id);
    }

    public Icon getMarkerIcon() {
        return markerIcon;
    }

    public final void loadPlaces() {
        if (!loaded) {
            loaded = true;
            AppDatabase db = AppDatabase.getInstance(context);
            db.markerDao().loadAllLive().observeForever(this::onPlacesLoaded);
        }
    }

    /**
     * A click on one of these markers deletes that place. The marker disappears when the live list
     * fires and the refresh runs; clicks on other markers are ignored.
     */
    public void onMarkerClick(Marker marker) {
        if (markerIds.containsKey(marker)) {
            final int id = markerIds.get(marker);
            AsyncTask.execute(() -> deletePlace(id));
        }
    }

    public void attach(Context context, MapboxMap map) {

        this.map = map;
        this.context = context;

        loadPlaces();

        if (markerIcon == null) {
            markerIcon = IconFactory.getInstance(context).fromBitmap(CountryNames.getBitmapFromDrawable(context, R.drawable.ic_place_grey_24dp));
        }
    }

    /**
     * Markers are removed at once, but new ones appear only when the background load finishes, so
     * the map briefly shows no saved places.
     */
    public final void refreshMarkers() {

        // Delete existing
        for (Marker marker : markerIds.keySet()) {
            map.removeMarker(marker);
        }
        markerIds.clear();

        // Get all markers from db, and add; only the newest reload adds them, so a reload that a
        // later refresh overtook adds nothing on top of it.
        reloadTask = new AsyncTask<Void, Void, Marker2[]>() {

            @Override
            protected Marker2[] doInBackground(Void... params) {
                AppDatabase db = AppDatabase.getInstance(context);
                return db.markerDao().loadAll();
            }

            @Override
            protected void onPostExecute(Marker2[] markers) {
                super.onPostExecute(markers);
                if (reloadTask != this)
                    return;
                for (Marker2 marker : markers) {
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(new LatLng(marker.latitude, marker.longitude));
                    markerOptions.icon(markerIcon);
                    // The key is the marker that addMarker returns, which later clicks and
                    // refreshes look up.
                    markerIds.put(map.addMarker(markerOptions), marker.id);
                }
            }
        }.execute();

    }
}
