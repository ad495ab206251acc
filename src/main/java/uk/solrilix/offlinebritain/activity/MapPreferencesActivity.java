/*
 * Backs the map preferences screen: once the preference fragment exists it attaches click handlers
 * to each preference it finds by key. The handlers turn GPS off, confirm and clear all saved
 * markers, or open the map list, track, route file and grid screens. The map list is opened for a
 * result with request code 52, and a matching result code 52 closes this screen as well, after
 * MapListActivity has queued a download.
 */
package uk.solrilix.offlinebritain.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import prefs.BasePreferenceActivity;
import settings.AppSettings;

import uk.solrilix.offlinebritain.R;
import uk.solrilix.offlinebritain.database.AppDatabase;
import uk.solrilix.offlinebritain.routing.RouteFileListActivity;

public class MapPreferencesActivity extends BasePreferenceActivity {

    private boolean onGpsPreferenceClicked(Preference pref)
    {
        // The setting is written before the preference is disabled, so the change persists even
        // though the item can no longer be tapped.
        AppSettings.getInstance().setGpsDisabled(true);

        Toast.makeText(this, "GPS Disabled", Toast.LENGTH_SHORT).show();

        pref.setEnabled(false);

        // Returning false lets the preference's default click handling run too.
        return false;
    }

    private void clearMarkers() {
        // Called only from the executor started in onClearMarkersConfirmed, so the database delete
        // runs off the main thread.
        AppDatabase.getInstance(getApplicationContext()).markerDao().deleteAll();
    }

    private void onClearMarkersConfirmed(DialogInterface dialog, int which) {
        // The dialog is dismissed at once while the delete runs in the background, and no result
        // is reported back.
        AsyncTask.execute(this::clearMarkers);
        dialog.dismiss();
    }

    private boolean onClearMarkersClicked(Preference pref) {
        AlertDialog.Builder builder = new AlertDialog.Builder(pref.getContext());
        builder.setTitle(getString(R.string.dialog_title_clear_markers))
                .setMessage(getString(R.string.dialog_message_clear_markers))
                .setPositiveButton(getString(R.string.button_ok), this::onClearMarkersConfirmed)
                .setNegativeButton(getString(R.string.button_cancel), (dialog, which) -> {
                    dialog.dismiss();
                });

        builder.show();

        return true;
    }

    private boolean openMapList(Preference pref) {
        Intent intent = new Intent(this, MapListActivity.class);
        // Request code 52 pairs with the check in onActivityResult.
        startActivityForResult(intent, 52);

        return  false;
    }

    private boolean openManageTracks(Preference pref) {
        Intent intent = new Intent(this, ManageTracksActivity.class);
        startActivity(intent);

        return  false;
    }

    private boolean openRouteFiles(Preference pref) {
        Intent intent = new Intent(this, RouteFileListActivity.class);
        startActivity(intent);

        return  false;
    }

    private boolean openGridConfig(Preference pref) {
        Intent intent = new Intent(this, GridConfigActivity.class);
        startActivity(intent);

        return  false;
    }

    @Override
    public String getPreferencesName() {
        return AppSettings.PREFERENCES_NAME;
    }

    @Override
    public int getPreferencesResource() {
        return R.xml.preferences;
    }

    @Override
    public void onPreferencesCreated(androidx.preference.PreferenceFragmentCompat screen) {
        Preference gpsAtStart = screen.findPreference(AppSettings.KEY_GPS_AT_START);
        if (gpsAtStart != null) {
            // The GPS option is greyed out when location permission is missing or GPS was already
            // turned off; its click listener is attached either way.
            if (!MainActivity.hasLocationPermission(this) || AppSettings.getInstance().isGpsDisabled()) {
                gpsAtStart.setEnabled(false);
            }
            gpsAtStart.setOnPreferenceClickListener(this::onGpsPreferenceClicked);
        }

        // Each lookup is null-checked, so a key missing from the preferences XML is skipped
        // instead of throwing.
        Preference clearMarkers = screen.findPreference(AppSettings.KEY_CLEAR_MARKERS);
        if (clearMarkers != null) {
            clearMarkers.setOnPreferenceClickListener(this::onClearMarkersClicked);
        }

        Preference mapList = screen.findPreference(AppSettings.KEY_MAP_LIST);
        if (mapList != null) {
            mapList.setOnPreferenceClickListener(this::openMapList);
        }

        Preference manageTracks = screen.findPreference(AppSettings.KEY_MANAGE_TRACKS);
        if (manageTracks != null) {
            manageTracks.setOnPreferenceClickListener(this::openManageTracks);
        }

        Preference routeFiles = screen.findPreference(AppSettings.KEY_ROUTE_FILES);
        if (routeFiles != null) {
            routeFiles.setOnPreferenceClickListener(this::openRouteFiles);
        }

        Preference gridConfig = screen.findPreference(AppSettings.KEY_GRID_CONFIG);
        if (gridConfig != null) {
            gridConfig.setOnPreferenceClickListener(this::openGridConfig);
        }
    }

    @Override
    public void onPreferencesUpdated(androidx.preference.PreferenceFragmentCompat screen) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both codes must be 52: MapListActivity sets that result only after a download region was
        // chosen, so backing out of the map list leaves this screen open.
        if (requestCode == 52 && resultCode == 52) {
            finish();
        }
    }
}
