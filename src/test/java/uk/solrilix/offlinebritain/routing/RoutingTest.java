/*
 * Checks routing from map taps under Robolectric: taps set a start and vias, a route is asked to a
 * destination, and the main looper is idled until the map shows the line. Before each test a
 * bundled tile file is copied into the first map folder, and MapServer and RoutingRunner are reset
 * because both keep state across tests; tearDown undoes the copy. The download test serves a
 * routing segment from a local HTTP server and checks that it is fetched and listed.
 */
package uk.solrilix.offlinebritain.routing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.maps.server.MapServer;
import app.offlinemaps.MapDownloader;
import routing.Route;
import routing.RoutingProfile;
import routing.RoutingUtils;
import routing2.RoutingRunner;
import settings.AppSettings;
import uk.solrilix.offlinebritain.AppStart;
import uk.solrilix.offlinebritain.R;
import uk.solrilix.offlinebritain.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class RoutingTest {
    /**
     * The tests expect routing among these three points to need only the segment file W5_N50.rd5.
     */
    private static final LatLng START = new LatLng(51.75, -1.26);
    private static final LatLng VIA = new LatLng(52.2, -0.9);
    private static final LatLng DESTINATION = new LatLng(52.95, -1.15);
    private File map;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Acknowledges onboarding and turns routing on, so the menu for a tapped point offers
        // Routing (BETA).
        AppSettings.getInstance().setOnboardAcknowledged();
        AppSettings.getInstance().setBoolean(AppSettings.KEY_ROUTING_ENABLED, true);
        map = new File(MapServer.getMapFolders(app).get(0), "britain_06_21.mbtiles");
        map.getParentFile().mkdirs();
        // Files.copy fails if the target exists, which is why tearDown must delete the map.
        try (InputStream in = app.getAssets().open("OS_Open_Zoomstack_Z6.mbtiles")) {
            Files.copy(in, map.toPath());
        }
        MapServer.getInstance().initialize();
        // RoutingRunner keeps its waypoints in static state, so each test starts from none.
        RoutingRunner.reset();
    }

    @After
    public void tearDown() {
        map.delete();
        MapServer.getInstance().initialize();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times, 10 ms apart (about 5 s), idling the main looper each pass so
        // posted results are delivered; fails if the condition still does not hold.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Taps the point, then its info window, then picks Routing (BETA) and the given entry. */
    private static void routing(MainActivity activity, LatLng point, String entry) {
        AppStart.tap(activity, point);
        AppStart.tap(activity, point);
        choose("Routing (BETA)");
        // Advances the main looper clock by 100 ms so tasks delayed by the first choice run before
        // the next list is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        choose(entry);
    }

    private static void choose(String title) {
        ListView list = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getTitle().toString().equals(title)) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // No entry has that title, so the test fails with the title as the message.
        throw new AssertionError(title);
    }

    private static void routeByCar(MainActivity activity) {
        // Route to opens a dialog, which is then answered with its negative button.
        routing(activity, DESTINATION, "Route to");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The drawn route runs through the tapped points, in order. */
    private static void assertPoints(MainActivity activity, LatLng... expected) throws InterruptedException {
        waitFor(() -> activity.mapboxMap.getPolylines().size() == 1);
        List<LatLng> points = activity.mapboxMap.getPolylines().get(0).getPoints();
        // The line holds exactly the given points, so no extra points were added between them.
        assertEquals(expected.length, points.size());
        for (int i = 0; i < expected.length; i++) {
            // Each point may miss by 0.02 degrees, counting latitude plus longitude.
            assertTrue(Math.abs(expected[i].getLatitude() - points.get(i).getLatitude())
                    + Math.abs(expected[i].getLongitude() - points.get(i).getLongitude()) < 0.02);
        }
    }

    /** The main screen with a downloaded map of Britain (no region outlines), over the Midlands. */
    private static MainActivity start() throws InterruptedException {
        MainActivity activity = AppStart.startMain();
        // Centres the camera on VIA at zoom 7 before any tap.
        activity.mapboxMap.setCameraPosition(new CameraPosition.Builder().target(VIA).zoom(7).build());
        return activity;
    }

    @Test
    public void routeFromStartThroughViaIsDrawn() throws Exception {
        MainActivity activity = start();
        File segment = new File(activity.getExternalFilesDir(null), "segments/W5_N50.rd5");
        segment.getParentFile().mkdirs();
        // An empty file with the segment's name lets routing go ahead without a download prompt.
        segment.createNewFile();

        routing(activity, START, "Set start point");
        assertEquals("Start position set", ShadowToast.getTextOfLatestToast());
        routing(activity, VIA, "Add via");
        assertEquals("Via added", ShadowToast.getTextOfLatestToast());
        routeByCar(activity);

        assertPoints(activity, START, VIA, DESTINATION);
        // After routing, no waypoints are left stored.
        assertTrue(RoutingRunner.waypoints.isEmpty());
    }

    @Test
    public void routeFromTheGpsFixCountsItsPointsAndHasNoPointLimit() {
        Application app = RuntimeEnvironment.getApplication();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(START.getLatitude());
        fix.setLongitude(START.getLongitude());
        fix.setBearing(90);
        // The last GPS fix stands at START, so with no start point set, the route begins there.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        RoutingRunner.addWaypoint(VIA);

        Route route = RoutingRunner.buildRoute(app, DESTINATION, RoutingProfile.CAR_FAST);
        assertEquals(START.getLatitude(), route.getLatitudes()[0], 0);
        assertEquals(3, route.getPointCount());
        // A max of 0 is what the test takes as having no point limit.
        assertEquals(0, route.getMaxPoints());
    }

    @Test
    public void missingSegmentIsNamedAndDownloadedThenRoutingSucceeds() throws Exception {
        // toCoordinates puts its first number first, the list in the middle and its second number
        // last: (1, 9, [2, 3]) gives 1, 2, 3, 9.
        assertArrayEquals(new double[]{1, 2, 3, 9},
                RoutingUtils.INSTANCE.toCoordinates(1, 9, Arrays.asList(2.0, 3.0)), 0);
        byte[] segment = {1, 2, 3};
        // Port 0 lets the system choose a free port, which is read back for the download URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/files/W5_N50.rd5", exchange -> {
            exchange.sendResponseHeaders(200, segment.length);
            exchange.getResponseBody().write(segment);
            exchange.close();
        });
        server.start();
        // The base ends in /files/, so the file name added to it reaches the context registered
        // above.
        AppSettings.getInstance().setString(MapDownloader.KEY_DOWNLOAD_URL,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/files/");
        try {
            MainActivity activity = start();
            routeByCar(activity);
            // With no start point and no location permission, routing stops at this toast.
            assertEquals("No location permission", ShadowToast.getTextOfLatestToast());

            routing(activity, START, "Set start point");
            routeByCar(activity);
            AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Download routing file 'W5_N50.rd5'?",
                    ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
            prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            File file = new File(activity.getExternalFilesDir(null), "segments/W5_N50.rd5");
            // Waits until the file holds all 3 served bytes.
            waitFor(() -> file.length() == segment.length);

            routing(activity, START, "Set start point");
            routeByCar(activity);
            // With the segment present, the second attempt draws a two-point line from START to
            // DESTINATION.
            assertPoints(activity, START, DESTINATION);

            RouteFileListActivity files = Robolectric.buildActivity(RouteFileListActivity.class).setup().get();
            ListView list = files.findViewById(R.id.list_route_files);
            assertEquals(1, list.getAdapter().getCount());
            // The downloaded segment is listed by its file name.
            assertEquals("W5_N50.rd5", list.getAdapter().getItem(0));
        } finally {
            // Stops the server even when an assertion fails.
            server.stop(0);
        }
    }
}
