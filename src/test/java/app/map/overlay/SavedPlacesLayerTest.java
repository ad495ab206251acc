/*
 * Tests saved-place markers from end to end. The map is tapped with real touch events, the
 * info-window menu is read from the latest Robolectric dialog, and results are checked on the
 * map's markers and in MarkerDao. DAO calls go through offMain on a worker thread. settle
 * alternates looper idles with short sleeps so that results posted by that work reach the main
 * thread. Each test starts MainActivity in online mode, with storage permission granted and
 * onboarding marked as acknowledged.
 */
package app.map.overlay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.marker.Marker2;
import app.marker.MarkerDao;
import geo.CoordinateConverter;
import settings.AppSettings;
import uk.solrilix.offlinebritain.AppStart;
import uk.solrilix.offlinebritain.activity.MainActivity;
import uk.solrilix.offlinebritain.database.AppDatabase;

@RunWith(RobolectricTestRunner.class)
public class SavedPlacesLayerTest {
    private MainActivity activity;

    @Before
    public void startOnline() throws Exception {
        // Permission and settings are set before startMain, so MainActivity is created with them
        // already in place.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AppSettings.getInstance().setOnboardAcknowledged();
        AppSettings.getInstance().setOfflineOnly(false);
        activity = AppStart.startMain();
    }

    private void tap(LatLng point) throws InterruptedException {
        View map = activity.mapFragment.getView();
        // Converts the point to screen pixels through the current projection, so the tap lands
        // wherever the camera shows that point now.
        PointF at = activity.mapboxMap.getProjection().toScreenLocation(point);
        long time = SystemClock.uptimeMillis();
        // Sends a DOWN and an UP 50 ms apart at the same pixel, which is short and still enough to
        // count as a tap rather than a drag or a long press.
        map.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
        settle();
    }

    /** Runs the main looper while the database work on other threads comes back. */
    private static void settle() throws InterruptedException {
        // 25 rounds of idling plus a 20 ms sleep give background work about half a second to post
        // its results.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static ListView menu() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Uses the dialog's android.R.id.list when it has one, as an AlertDialog with items does;
        // otherwise it searches the window's view tree for a ListView.
        return (ListView) dialog.findViewById(android.R.id.list) != null
                ? dialog.findViewById(android.R.id.list) : findList(dialog.getWindow().getDecorView());
    }

    private static ListView findList(View view) {
        // Depth-first search: returns the first ListView found, or null when the tree holds none.
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<String> menuItems() {
        ListView list = menu();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Labels come from each adapter item's toString, so they are compared exactly with the
            // titles the tests expect.
            items.add(list.getAdapter().getItem(i).toString());
        }
        return items;
    }

    private static void choose(String title) throws InterruptedException {
        ListView list = menu();
        int position = menuItems().indexOf(title);
        // Clicking the built item view fires the list's item listener as a user tap would; settle
        // then lets the chosen action finish.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle();
    }

    private List<Marker> markers(String title) {
        List<Marker> found = new ArrayList<>();
        for (Marker marker : activity.mapboxMap.getMarkers()) {
            // A null title matches only markers with no title, which is how the saved marker is
            // told apart from the "Location" marker.
            if (title == null ? marker.getTitle() == null : title.equals(marker.getTitle())) found.add(marker);
        }
        return found;
    }

    private static <T> T offMain(Callable<T> work) throws Exception {
        // Submits the call to a new single-thread executor and blocks until it returns, so
        // database work stays off the main thread. A failure comes back wrapped in
        // ExecutionException.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    @Test
    public void tappedPointIsMarkedSavedAndRemoved() throws Exception {
        LatLng first = new LatLng(52.0, -1.5);
        LatLng point = new LatLng(51.5, -0.12);
        // Tapping a first point and then the target leaves exactly one "Location" marker, at the
        // target, so a new tap moves the selection instead of adding a second marker.
        tap(first);
        tap(point);
        List<Marker> location = markers("Location");
        assertEquals(1, location.size());
        LatLng placed = location.get(0).getPosition();
        assertEquals(51.5, placed.getLatitude(), 1e-4);
        assertEquals(-0.12, placed.getLongitude(), 1e-4);
        // The snippet is the point in the coordinate format chosen in AppSettings.
        assertEquals(CoordinateConverter.format(placed.getLatitude(), placed.getLongitude(),
                AppSettings.getInstance().getCoordinateFormat()), location.get(0).getSnippet());

        tap(point); // the open info window
        assertEquals(List.of("Add Marker", "Share Location", "Remove"), menuItems());
        choose("Add Marker");
        // After Add Marker there is one row at the point, and the temporary "Location" marker is
        // replaced by a single saved marker with no title.
        MarkerDao dao = AppDatabase.getInstance(activity).markerDao();
        Marker2[] rows = offMain(dao::loadAll);
        assertEquals(1, rows.length);
        assertEquals(51.5, rows[0].latitude, 1e-4);
        assertEquals(0, markers("Location").size());
        List<Marker> saved = markers(null);
        assertEquals(1, saved.size());

        tap(saved.get(0).getPosition());
        // A saved marker's menu offers only Remove, which deletes both the database row and the
        // map marker.
        assertEquals(List.of("Remove"), menuItems());
        choose("Remove");
        assertEquals(0, offMain(dao::loadAll).length);
        assertEquals(0, markers(null).size());
    }

    @Test
    public void shareLocationSendsThePointWithSixDecimalsAndALink() throws Exception {
        LatLng point = new LatLng(51.5, -0.12);
        tap(point);
        // The second tap hits the info window opened by the first, which opens the menu.
        tap(point);
        choose("Share Location");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        LatLng shared = activity.selectedLocationMarker.getPosition();
        // In Locale.ROOT, %f prints six decimals with a dot, e.g. 51.500000,-0.120000. The regex
        // checks that shape rather than exact digits, because the placed position may differ
        // slightly from the tapped one.
        String ll = String.format(java.util.Locale.ROOT, "%f,%f", shared.getLatitude(), shared.getLongitude());
        assertTrue(text, ll.matches("51\\.\\d{6},-0\\.\\d{6}"));
        assertTrue(text, text.startsWith("Location: " + ll));
        // The shared text starts with the pair and carries the same pair as the ll parameter of
        // the link.
        assertTrue(text, text.contains("https://maps.google.com/?ll=" + ll));
    }

    @Test
    public void daoInsertsDeletesAndTellsTheLiveQuery() throws Exception {
        MarkerDao dao = AppDatabase.getInstance(activity).markerDao();
        List<List<Marker2>> seen = new ArrayList<>();
        // observeForever needs no lifecycle owner, so every list the live query emits is appended
        // to seen.
        dao.loadAllLive().observeForever(seen::add);
        for (double lat : new double[] {50.1, 50.2, 50.3}) {
            Marker2 marker = new Marker2();
            marker.latitude = lat;
            marker.longitude = -3;
            // Each insert blocks until it is done, so the three rows are written in order.
            offMain(() -> { dao.insert(marker); return null; });
        }
        Marker2[] rows = offMain(dao::loadAll);
        assertEquals(3, rows.length);
        // Relies on loadAll returning rows in insertion order: rows[1] is the 50.2 marker, so 50.1
        // and 50.3 remain.
        offMain(() -> { dao.deleteById(rows[1].id); return null; });
        Marker2[] left = offMain(dao::loadAll);
        assertArrayEquals(new double[] {50.1, 50.3}, new double[] {left[0].latitude, left[1].latitude}, 1e-9);
        // The live query delivers asynchronously, so the looper is settled before its latest list
        // is checked.
        settle();
        assertEquals(2, seen.get(seen.size() - 1).size());

        offMain(() -> { dao.deleteAll(); return null; });
        settle();
        assertEquals(0, offMain(dao::loadAll).length);
        assertEquals(0, seen.get(seen.size() - 1).size());
    }
}
