/*
 * Drives the Tracks features under Robolectric. In the main flows, the main screen opens the
 * Tracks screen for a result, the test clicks through TrackActivity, and the result is handed back
 * to MainActivity; the test then checks the track layer, the map camera and AppSettings. Other
 * tests call the layer's GPX loading directly, record through TrackService with simulated GPS
 * fixes, and list and delete files in ManageTracksActivity. Each flow must build TrackActivity
 * from the intent captured by openTracks before returnResult can deliver its result.
 */
package uk.solrilix.offlinebritain.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.map.overlay.TracksLayer;
import gpx.GpxParser;
import gpx.TrackPoint;
import settings.AppSettings;
import uk.solrilix.offlinebritain.AppStart;
import uk.solrilix.offlinebritain.R;
import uk.solrilix.offlinebritain.service.TrackService;

@RunWith(RobolectricTestRunner.class)
public class TracksTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the Tracks screen from the bottom bar as the user does. */
    private static ShadowActivity.IntentForResult openTracks(MainActivity main) {
        BottomAppBar bar = main.findViewById(R.id.bottom_bar);
        // Fires the bar's trail item as a tap would; MainActivity answers by starting the Tracks
        // screen for a result, which the shadow records.
        bar.getMenu().performIdentifierAction(R.id.item_trail, 0);
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /** Runs the Tracks screen until it closes with a result and hands that result to main. */
    private static void returnResult(MainActivity main, ShadowActivity.IntentForResult request, TrackActivity tracks) {
        // A screen that has not finished has not committed its result, so there would be no final
        // result to hand on.
        assertTrue(tracks.isFinishing());
        // receiveResult matches the request intent back to its request code and calls
        // MainActivity's onActivityResult with the Tracks screen's result code and intent.
        shadowOf(main).receiveResult(request.intent, shadowOf(tracks).getResultCode(), shadowOf(tracks).getResultIntent());
    }

    @Test
    public void bundledTrailIsDrawnFittedRememberedAndCleared() throws Exception {
        MainActivity main = AppStart.startMain();
        ShadowActivity.IntentForResult request = openTracks(main);
        // Built from the captured intent so TrackActivity sees the same extras MainActivity sent;
        // setup takes it through create, start and resume.
        TrackActivity tracks = Robolectric.buildActivity(TrackActivity.class, request.intent).setup().get();
        Spinner spinner = tracks.findViewById(R.id.spinner_asset_trail);
        // Checks the spinner's order first, so that selecting position 2 really picks
        // hadrians_wall.
        assertEquals("hadrians_wall", spinner.getItemAtPosition(2));
        spinner.setSelection(2);
        tracks.findViewById(R.id.button_load).performClick();
        returnResult(main, request, tracks);

        List<Polyline> lines = main.trailLoader.polylines;
        assertEquals(1, lines.size());
        assertEquals(10, lines.get(0).getPoints().size());
        LatLng target = main.mapboxMap.getCameraPosition().target;
        // The camera has been fitted around the trail, with 0.05 degrees of tolerance on each
        // axis.
        assertEquals(54.96, target.getLatitude(), 0.05);
        assertEquals(-2.37, target.getLongitude(), 0.05);

        // Remembered across a restart.
        assertEquals(1, AppStart.startMain().trailLoader.polylines.size());

        // The Tracks screen is opened again from the first MainActivity, and its Clear button is
        // what removes the trail.
        request = openTracks(main);
        tracks = Robolectric.buildActivity(TrackActivity.class, request.intent).setup().get();
        tracks.findViewById(R.id.button_clear).performClick();
        returnResult(main, request, tracks);
        // Clearing empties both the layer's own list and the map, and removes the saved key, so
        // the next start draws nothing.
        assertTrue(main.trailLoader.polylines.isEmpty());
        assertTrue(main.mapboxMap.getPolylines().isEmpty());
        assertNull(AppSettings.getInstance().getString(AppSettings.KEY_TRAIL_APP, null));
    }

    @Test
    public void fileModeNeedsAPickedFileThenDrawsIt() throws Exception {
        MainActivity main = AppStart.startMain();
        ShadowActivity.IntentForResult request = openTracks(main);
        TrackActivity tracks = Robolectric.buildActivity(TrackActivity.class, request.intent).setup().get();
        tracks.findViewById(R.id.radio_button_file).performClick();
        assertFalse(((android.widget.RadioButton) tracks.findViewById(R.id.radio_button_assets)).isChecked());
        tracks.findViewById(R.id.button_load).performClick();
        // Loading in file mode with no file picked only shows the import instruction and keeps the
        // screen open.
        assertEquals(app.getString(R.string.file_import_instruction), ShadowToast.getTextOfLatestToast());
        assertFalse(tracks.isFinishing());

        File file = new File(app.getCacheDir(), "walk.gpx");
        // One route of two points and one track of two two-point segments, so three lines are
        // expected.
        Files.write(file.toPath(), ("<gpx><rte><rtept lat=\"51.5\" lon=\"-0.1\"/><rtept lat=\"51.6\" lon=\"-0.2\"/></rte>"
                + "<trk><trkseg><trkpt lat=\"52\" lon=\"-1\"><ele>5</ele></trkpt><trkpt lat=\"52.1\" lon=\"-1.1\"/></trkseg>"
                + "<trkseg><trkpt lat=\"53\" lon=\"-2\"/><trkpt lat=\"53.2\" lon=\"-2.2\"/></trkseg></trk></gpx>")
                .getBytes(StandardCharsets.UTF_8));
        tracks.findViewById(R.id.btn_select_file).performClick();
        // The file chooser is only recorded, so the test answers it with RESULT_OK and the file's
        // URI; the name field then shows just the file name.
        ShadowActivity.IntentForResult pick = shadowOf(tracks).getNextStartedActivityForResult();
        shadowOf(tracks).receiveResult(pick.intent, TrackActivity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals("walk.gpx", ((EditText) tracks.findViewById(R.id.edit_text_trail_file)).getText().toString());
        tracks.findViewById(R.id.button_load).performClick();
        // The read permission is granted before MainActivity receives the result and draws the
        // file.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        returnResult(main, request, tracks);

        // The route and both track segments are drawn; the view is fitted around all of them.
        assertEquals(3, main.trailLoader.polylines.size());
        // Latitudes over all three lines run from 51.5 to 53.2, whose middle is (51.5 + 53.2) / 2
        // = 52.35; the check allows 0.1.
        assertEquals(52.35, main.mapboxMap.getCameraPosition().target.getLatitude(), 0.1);
        assertEquals(Uri.fromFile(file).toString(), AppSettings.getInstance().getString(AppSettings.KEY_TRAIL_FILE, null));
    }

    @Test
    public void gpxRulesTracksLayerRestsOn() throws Exception {
        TracksLayer layer = AppStart.startMain().trailLoader;
        CameraPosition before = layer.map.getCameraPosition();
        File file = new File(app.getFilesDir(), "one.gpx");

        // A single-point track is drawn but the view is not fitted to it.
        Files.write(file.toPath(), "<gpx><trk><trkseg><trkpt lat=\"50\" lon=\"-4\"/></trkseg></trk></gpx>".getBytes());
        // The name is passed without its .gpx ending; the file it reads is one.gpx in the app's
        // files folder.
        layer.loadGpxFromAppFile(app, "one", true);
        assertEquals(1, layer.polylines.size());
        assertEquals(before.target, layer.map.getCameraPosition().target);

        // A broken file leaves no track, neither the old one nor a part of the new one.
        for (String broken : new String[]{"<gpx><trk><trkseg><trkpt lat=\"50\" lon=\"-4\"/>",
                "<gpx><trk><trkseg><trkpt lon=\"-4\"/></trkseg></trk></gpx>", "not xml"}) {
            // Each round first reloads the good file, so there is an old track that the broken
            // load has to remove.
            layer.loadGpxFromAppFile(app, "one", false);
            assertEquals(1, layer.polylines.size());
            Files.write(file.toPath(), broken.getBytes());
            layer.loadGpxFromAppFile(app, "one", true);
            assertTrue(broken, layer.polylines.isEmpty());
            assertTrue(layer.map.getPolylines().isEmpty());
            Files.write(file.toPath(), "<gpx><trk><trkseg><trkpt lat=\"50\" lon=\"-4\"/></trkseg></trk></gpx>".getBytes());
        }
    }

    /**
     * Builds a GPS fix at an offset in seconds, moving wall-clock time and elapsed-realtime nanos
     * alike so the fixes are ordered on both clocks.
     */
    private static Location fix(double lat, double lon, int second) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(1700000000000L + second * 1000L);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + second * 1000000000L);
        return location;
    }

    @Test
    public void recordingWritesTheFixesAsGpxAndShowsTheSummary() throws Exception {
        // Asks for fine location first; a refusal is told, a grant goes on to record.
        String[] fine = {Manifest.permission.ACCESS_FINE_LOCATION};
        ActivityController<TrackActivity> first = Robolectric.buildActivity(TrackActivity.class).setup();
        first.get().findViewById(R.id.btn_record_trail).performClick();
        // Request code 4 is the location request made for recording; the same code is answered
        // below.
        assertEquals(4, shadowOf(first.get()).getLastRequestedPermission().requestCode);
        first.get().onRequestPermissionsResult(4, fine, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.toast_permission_failed_location_record), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
        shadowOf(app).grantPermissions(fine);
        first.get().onRequestPermissionsResult(4, fine, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(first.get().isFinishing());
        first.pause().stop().destroy();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("action_start", start.getAction());
        // The captured start intent goes to a controller-built TrackService with start id 1; the
        // stop command later reuses this controller with id 2.
        ServiceController<TrackService> service = Robolectric.buildService(TrackService.class, start).create().startCommand(0, 1);

        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Each step is 0.0009 degrees north and 0.001 east; at latitude 55 that is about sqrt(100²
        // + 64²) ≈ 119 m, so two steps give the 0.24 km summary.
        double[][] fixes = {{54.9882, -1.5340}, {54.9891, -1.5330}, {54.9900, -1.5320}};
        for (int i = 0; i < fixes.length; i++) {
            shadowOf(locationManager).simulateLocation(fix(fixes[i][0], fixes[i][1], 10 * i));
            // Idling after every fix lets the service handle each one before the next arrives.
            idle();
        }

        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, TrackService.class);
        // Reports TrackService as running, which is what makes a new Tracks screen offer Stop
        // instead of Record.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        TrackActivity tracks = Robolectric.buildActivity(TrackActivity.class).setup().get();
        Button record = tracks.findViewById(R.id.btn_record_trail);
        assertEquals(app.getString(R.string.stop_recording), record.getText().toString());
        record.performClick();
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals("action_stop_from_app", stop.getAction());
        // Delivering the stop intent to the same service instance is what makes it save the file
        // and stop itself.
        service.withIntent(stop).startCommand(0, 2);
        idle();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        // Exactly one .gpx file must exist in the files folder after recording.
        File[] saved = app.getFilesDir().listFiles((dir, name) -> name.endsWith(".gpx"));
        assertEquals(1, saved.length);
        // The saved file is read back with the app's own GpxParser, taking the first track and its
        // first segment.
        List<TrackPoint> points = new GpxParser().parse(new FileInputStream(saved[0]))
                .getTracks().get(0).getTrackSegments().get(0).getTrackPoints();
        assertEquals(3, points.size());
        for (int i = 0; i < fixes.length; i++) {
            assertEquals(fixes[i][0], points.get(i).getLatitude(), 1e-6);
            assertEquals(fixes[i][1], points.get(i).getLongitude(), 1e-6);
        }

        Dialog dialog = ShadowDialog.getLatestDialog();
        String summary = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // The summary counts all three fixes and totals the distance worked out above.
        assertTrue(summary, summary.contains("Points: 3") && summary.contains("Distance: 0.24 km"));
        assertTrue(dialog.isShowing());
    }

    @Test
    public void manageTracksListsRecordedTracksAndDeletesThem() throws Exception {
        ManageTracksActivity empty = Robolectric.buildActivity(ManageTracksActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_view).getVisibility());

        File dir = app.getFilesDir();
        // The ending is matched without regard to case, so Ride.GPX counts and notes.txt does not:
        // 2 items.
        File[] files = {new File(dir, "walk.gpx"), new File(dir, "Ride.GPX"), new File(dir, "notes.txt")};
        for (File f : files) {
            assertTrue(f.createNewFile());
        }
        ManageTracksActivity manage = Robolectric.buildActivity(ManageTracksActivity.class).setup().get();
        RecyclerView list = manage.findViewById(R.id.recycler_view_tracks);
        assertEquals(2, list.getAdapter().getItemCount());
        for (int left = 1; left >= 0; left--) {
            // Measuring and laying out makes the RecyclerView create its row views; without this,
            // getChildAt(0) could find nothing after a deletion.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 1000);
            // Deletes whatever row is first; the count drops from 2 to 1, then to 0.
            list.getChildAt(0).findViewById(R.id.button_delete_track).performClick();
            assertEquals(left, list.getAdapter().getItemCount());
        }
        assertFalse(files[0].exists() || files[1].exists());
        assertTrue(files[2].exists());
    }
}
