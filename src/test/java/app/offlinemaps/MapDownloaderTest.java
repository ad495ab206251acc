/*
 * Drives a whole region download through the main screen against a local HTTP server that sends
 * part of a map file, then holds the rest until the test releases it. setUp prepares settings and
 * points the download URL at the server. serve answers each request and records it. The helpers
 * tap, click and wait on the main looper. Each test checks what the screen, settings, map folders
 * and analytics show afterwards, and tearDown deletes the downloaded files and reinitializes
 * MapServer so the next test again starts with no map.
 */
package app.offlinemaps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.Style;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import analytics.AnalyticsPreferences;
import app.maps.server.MapServer;
import settings.AppSettings;
import uk.solrilix.offlinebritain.AppStart;
import uk.solrilix.offlinebritain.activity.MainActivity;

/** Region map download from a local HTTP server, through the map screen. */
@RunWith(RobolectricTestRunner.class)
public class MapDownloaderTest {
    /**
     * Server handler threads add to this list while the test thread reads it, so it has to be a
     * concurrent list. Each entry is the request path, plus the Range header if one was sent, so a
     * resume shows up as a second entry.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Holds back the rest of a full (non-Range) response after its first 4096 bytes. That gives
     * the test a fixed point in the middle of a download at which to pause or cancel.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;
    /**
     * The asset's bytes, served as wales.mbtiles; the downloaded file must equal them byte for
     * byte.
     */
    private byte[] data;

    @Before
    public void setUp() throws Exception {
        // Storage permissions, the onboarding flag and offline-only mode are set before any
        // activity starts, so the main screen opens straight onto the outline map.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppSettings.getInstance().setOnboardAcknowledged();
        AppSettings.getInstance().setOfflineOnly(true);
        try (InputStream in = app.getAssets().open("OS_Open_Zoomstack_Z6.mbtiles")) {
            data = in.readAllBytes();
        }
        // Port 0 lets the system pick a free port, and the URL below is built from the port
        // actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A pooled executor is needed because the first handler blocks on the latch; with a single
        // thread the resume request could not be served until that handler finished.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/maps/", this::serve);
        server.start();
        AppSettings.getInstance().setString(MapDownloader.KEY_DOWNLOAD_URL,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/maps/");
    }

    /** Serves wales.mbtiles: a quarter, then the rest once released; a Range gets the rest at once. */
    private void serve(HttpExchange exchange) throws java.io.IOException {
        // The Range value, if any, is kept for the request log and to choose where the body
        // starts.
        String range = exchange.getRequestHeaders().getFirst("Range");
        requests.add(exchange.getRequestURI().getPath() + (range == null ? "" : " " + range));
        if (!exchange.getRequestURI().getPath().equals("/maps/wales.mbtiles")) {
            // A length of -1 sends the 404 with no body, which the app reports as a file missing
            // on the server.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        // Every non-digit is stripped, so "bytes=4096-" gives 4096. Without a Range the body
        // starts at 0.
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
        // A full response gets 200 and a Range response 206. The declared length is whatever
        // remains from the start offset.
        exchange.sendResponseHeaders(range == null ? 200 : 206, data.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            if (range == null) {
                // The first 4096 bytes are flushed at once. The test's wait for progress 25 relies
                // on this being a quarter of the asset.
                out.write(data, 0, 4096);
                out.flush();
                from = 4096;
                try {
                    // The handler waits at most ten seconds; if the latch is never released it
                    // goes on and sends the rest anyway.
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // On interrupt the stream is closed with the body short of its declared
                    // length.
                    return;
                }
            }
            // For a full response this sends everything after byte 4096. For a Range response it
            // sends everything after the requested offset.
            out.write(data, from, data.length - from);
        }
    }

    @After
    public void tearDown() {
        // Releasing the latch first lets any handler still waiting finish, so stopping the server
        // is not left behind a blocked exchange.
        release.countDown();
        server.stop(0);
        // Every file in every map folder is deleted and MapServer is reinitialized, so a map
        // downloaded here is not seen by the next test.
        for (File folder : MapServer.getMapFolders(MapServer.getInstance().getContext())) {
            File[] files = folder.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                files[i].delete();
            }
        }
        MapServer.getInstance().initialize();
    }

    /**
     * Polls up to 1000 times at 10 ms (about ten seconds). Each pass idles the main looper so that
     * posted callbacks such as dialog updates run. The final assert fails the test if the
     * condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Depth-first search of the view tree; returns the first MapView found, or null if there is
     * none.
     */
    private static MapView findMapView(View view) {
        if (view instanceof MapView) {
            return (MapView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            MapView found = findMapView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the map view where the point is, as a finger does. */
    private static void tap(MainActivity activity, LatLng point) {
        // Centring the camera on the point at zoom 7 keeps it on screen before it is turned into
        // pixel coordinates.
        activity.mapboxMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                new CameraPosition.Builder().target(point).zoom(7).build()));
        PointF screen = activity.mapboxMap.getProjection().toScreenLocation(point);
        MapView view = findMapView(activity.getWindow().getDecorView());
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the same pixel, 50 ms apart, make a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, screen.x, screen.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, screen.x, screen.y, 0));
        // Idling lets the map's click handling run and show its dialog before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(androidx.appcompat.app.AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(androidx.appcompat.app.AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * The screen is ready once the style has loaded with the Wales outline layer, which only shows
     * while no Wales map has been downloaded.
     */
    private static MainActivity startOnOutlines() throws InterruptedException {
        MainActivity activity = AppStart.startMain();
        waitFor(() -> activity.mapboxMap != null && activity.mapboxMap.getStyle() != null
                && activity.mapboxMap.getStyle().getLayer("WAL_GEOJSON_LAYER") != null);
        return activity;
    }

    @Test
    public void tapOnWalesDownloadsItsMapAndTheMapReloadsFromIt() throws Exception {
        // Taps inside Wales, downloads with one pause and resume, then checks the saved file, the
        // reloaded style, the settings and the analytics.
        MainActivity activity = startOnOutlines();
        // With no downloaded map the general prompt comes first; Later keeps it from coming back.
        assertTrue(activity.downloadPromptDialog.isShowing());
        click(activity.downloadPromptDialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(AppSettings.getInstance().isDownloadPromptShown());

        // A point inside Wales, so the prompt names the Wales file.
        tap(activity, new LatLng(52.3, -3.7));
        assertEquals("Download Wales file (250MB)", message(activity.downloadPromptDialog));
        click(activity.downloadPromptDialog, DialogInterface.BUTTON_POSITIVE);
        // A stored id of zero means no download is running, so a nonzero id shows one was queued.
        int id = AppSettings.getInstance().getCurrentDownloadId();
        assertTrue(id != 0);
        waitFor(() -> activity.progressDialog != null && activity.progressDialog.isShowing()
                && activity.progressDialog.getProgress() == 25);

        // A pause shows the paused dialog; Resume continues where it stopped.
        MapDownloader.createDownloadManager(activity).pause(id);
        release.countDown();
        waitFor(() -> activity.pausedDialog != null && activity.pausedDialog.isShowing());
        // The style object is kept so the wait below can see it replaced by the reloaded one.
        Style outlines = activity.mapboxMap.getStyle();
        click(activity.pausedDialog, DialogInterface.BUTTON_POSITIVE);
        // After the reload the England outline is still there, while the Wales outline is gone
        // (checked below).
        waitFor(() -> activity.mapboxMap.getStyle() != outlines
                && activity.mapboxMap.getStyle().getLayer("ENG_GEOJSON_LAYER") != null);

        assertEquals("/maps/wales.mbtiles", requests.get(0));
        // The second request must ask to resume from a byte offset.
        assertTrue(requests.get(1), requests.get(1).matches("/maps/wales.mbtiles bytes=\\d+-"));
        File[] maps = MapServer.getMapFolders(activity).get(0).listFiles();
        assertEquals(1, maps.length);
        // The saved name is wales followed by two two-digit groups; the content check shows the
        // two parts were joined in order.
        assertTrue(maps[0].getName(), maps[0].getName().matches("wales_\\d\\d_\\d\\d\\.mbtiles"));
        assertArrayEquals(data, Files.readAllBytes(maps[0].toPath()));
        assertTrue(MapServer.getInstance().isReady());
        assertTrue(MapServer.getInstance().hasTile("wales"));
        assertNull(activity.mapboxMap.getStyle().getLayer("WAL_GEOJSON_LAYER"));
        assertTrue(AppSettings.getInstance().isOfflineOnly());
        // A finished download clears the stored id back to zero.
        assertEquals(0, AppSettings.getInstance().getCurrentDownloadId());

        // Analytics counted the start (again on resume) and the completion, and logged the MD5.
        assertEquals(2, AnalyticsPreferences.getInstance().getDownloadStartCount());
        assertEquals(1, AnalyticsPreferences.getInstance().getDownloadCompleteCount());
        // The logged completion event has to contain the MD5 of the file actually saved.
        String md5 = Md5Utils.md5File(maps[0].getPath());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log ->
                log.msg.startsWith("download_complete") && log.msg.contains(md5)));
    }

    @Test
    public void failedCancelledOrLostDownloadsClearTheIdAndPromptAgain() throws Exception {
        // Covers three ends: a server 404, a user cancel, and a stored id the download manager
        // does not know.
        MainActivity activity = startOnOutlines();
        click(activity.downloadPromptDialog, DialogInterface.BUTTON_NEGATIVE);

        // The server has no England map: the toast names the error, the prompt comes back.
        tap(activity, new LatLng(52.5, -1.5));
        assertEquals("Download England file (1600MB)", message(activity.downloadPromptDialog));
        click(activity.downloadPromptDialog, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "Download failed - The map file was not found on the server"
                .equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.downloadPromptDialog.isShowing());
        assertEquals(0, AppSettings.getInstance().getCurrentDownloadId());
        assertEquals("Download England file (1600MB)", message(activity.downloadPromptDialog));
        assertEquals(1, AnalyticsPreferences.getInstance().getDownloadFailedCount());

        // A cancelled download ends with its toast and no stored id.
        tap(activity, new LatLng(52.3, -3.7));
        click(activity.downloadPromptDialog, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> activity.progressDialog != null && activity.progressDialog.isShowing());
        // The id is taken from settings before cancelling. The latch is then released so the held
        // handler finishes and does not block.
        MapDownloader.createDownloadManager(activity).cancel(AppSettings.getInstance().getCurrentDownloadId());
        release.countDown();
        waitFor(() -> "Download Cancelled".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, AppSettings.getInstance().getCurrentDownloadId());
        // A cancelled download leaves no partial file in the first map folder.
        assertEquals(0, MapServer.getMapFolders(activity).get(0).listFiles().length);

        // On the next start a stored id the manager does not know leads to the prompt again.
        AppSettings.getInstance().setBoolean(AppSettings.KEY_DOWNLOAD_PROMPT_SHOWN, false);
        AppSettings.getInstance().setCurrentDownloadId(12345);
        MainActivity next = AppStart.startMain();
        waitFor(() -> next.downloadPromptDialog != null && next.downloadPromptDialog.isShowing());
        assertEquals(0, AppSettings.getInstance().getCurrentDownloadId());
    }
}
