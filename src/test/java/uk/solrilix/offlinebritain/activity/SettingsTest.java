/*
 * Tests the settings screen by reading and tapping its preference list as views. open builds
 * MapPreferencesActivity and returns its preference fragment, texts flattens any view into its
 * TextView texts, and tap clicks the rows that show a text. The tests check the entries, the
 * screens they start, switches stored in AppSettings and read elsewhere, and marker clearing.
 * Database access runs on worker threads.
 */
package uk.solrilix.offlinebritain.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceFragmentCompat;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.marker.Marker2;
import settings.AppSettings;
import uk.solrilix.offlinebritain.AppStart;
import uk.solrilix.offlinebritain.R;
import uk.solrilix.offlinebritain.database.AppDatabase;
import uk.solrilix.offlinebritain.routing.RouteFileListActivity;

/**
 * The tall screen keeps every preference row laid out, so all titles can be found among the list's
 * children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class SettingsTest {

    private static PreferenceFragmentCompat open() {
        MapPreferencesActivity activity = Robolectric.buildActivity(MapPreferencesActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The preference fragment sits in the activity's content view.
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** The texts shown in the list (or the row), in order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // The walk is depth-first, with a TextView's own text before its children's; other leaf
        // views add nothing.
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** Taps the list's row that shows the text. */
    static void tap(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every row that shows the text is clicked, and only rows that exist as child views
            // can be found.
            if (texts(list.getChildAt(i)).contains(text)) list.getChildAt(i).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsEveryEntryAndEachClickableEntryOpensItsScreen() {
        PreferenceFragmentCompat screen = open();
        String[] titles = {"GPS at start", "Keep screen on", "Hide online button", "Show centre coordinates",
                "Lock map rotation", "Bundled trails", "Routing", "Coordinate format", "Clear markers",
                "Maps", "Manage tracks", "Route files", "Grid"};
        for (String title : titles) assertTrue(title, texts(screen.getListView()).contains(title));

        Class<?>[] screens = {MapListActivity.class, ManageTracksActivity.class,
                RouteFileListActivity.class, GridConfigActivity.class};
        Intent mapList = null;
        // titles[9] to titles[12] are the four entries that open screens, in the same order as
        // screens.
        for (int i = 0; i < 4; i++) {
            tap(screen.getListView(), titles[9 + i]);
            Intent started = shadowOf(screen.requireActivity()).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // The map list's intent is kept so that a result can be returned against it.
            if (i == 0) mapList = started;
        }
        // The map list answers 52 once a download region is chosen: settings closes as well.
        assertFalse(screen.requireActivity().isFinishing());
        shadowOf(screen.requireActivity()).receiveResult(mapList, 52, null);
        assertTrue(screen.requireActivity().isFinishing());
    }

    @Test
    public void aSwitchChangedHereIsReadByMainActivityOnResume() throws Exception {
        // One tap leaves the switch off, so its default is on, and MainActivity's outer layout
        // follows the stored value.
        tap(open().getListView(), "Keep screen on");
        assertFalse(AppStart.startMain().findViewById(R.id.coordinator_outer).getKeepScreenOn());
    }

    @Test
    public void gpsAtStartIsOffWithoutLocationPermissionAndAClickTurnsGpsOff() {
        // Without location permission, the preference is disabled.
        assertFalse(open().findPreference(AppSettings.KEY_GPS_AT_START).isEnabled());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PreferenceFragmentCompat screen = open();
        assertTrue(screen.findPreference(AppSettings.KEY_GPS_AT_START).isEnabled());
        // Tapping it sets GPS to disabled, and the preference then disables itself.
        tap(screen.getListView(), "GPS at start");
        assertTrue(AppSettings.getInstance().isGpsDisabled());
        assertFalse(screen.findPreference(AppSettings.KEY_GPS_AT_START).isEnabled());
    }

    @Test
    public void clearMarkersAsksAndOkEmptiesTheSavedPlaces() throws Exception {
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        // One marker is saved before the screen opens.
        onWorker(() -> db.markerDao().insert(new Marker2()));

        tap(open().getListView(), "Clear markers");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(1, count(db));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing may finish after the click returns, so the count is polled up to 100 times, 20
        // ms apart.
        for (int i = 0; i < 100 && count(db) > 0; i++) Thread.sleep(20);
        assertEquals(0, count(db));
        assertFalse(dialog.isShowing());
    }

    private static int count(AppDatabase db) throws Exception {
        // The one-element array carries the count out of the lambda; join both waits for the read
        // and makes its write visible here.
        int[] n = new int[1];
        onWorker(() -> n[0] = db.markerDao().loadAll().length);
        return n[0];
    }

    /** Room refuses the main thread. */
    private static void onWorker(Runnable r) throws Exception {
        Thread t = new Thread(r);
        t.start();
        t.join();
    }
}
