/*
 * Tests the local map server over real HTTP on its loopback port. setUp takes the singleton,
 * removes the .mbtiles files from the first map folder, reinitialises and waits until /ping.html
 * answers 200. The tests fetch style JSON, TileJSON, tiles and assets. They build tiny MBTiles
 * files whose tile bytes are the file name followed by zoom, column and row, and compare the
 * served bytes with the rows read straight from SQLite. The server is shared between tests, so
 * tearDown empties the folder again.
 */
package app.maps.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.List;
import java.util.UUID;

import maps.MapFile;
import uk.solrilix.offlinebritain.activity.MainActivity;

/** The local map server, started as the app starts it and asked over HTTP as the renderer asks. */
@RunWith(RobolectricTestRunner.class)
public class MapServerTest {

    private MapServer server;
    private Context context;
    private File mapFolder;

    @Before
    public void setUp() throws Exception {
        server = MapServer.getInstance();
        context = server.getContext();
        mapFolder = MapServer.getMapFolders(context).get(0);
        mapFolder.mkdirs();
        // Map files left by another test would change which file answers a tile request, so they
        // are removed before the first request.
        deleteMaps();
        waitUntilServing();
    }

    @After
    public void tearDown() {
        deleteMaps();
    }

    @Test
    public void servesStyleTileJsonTilesAndAssets() throws Exception {
        String base = MapServer.getBaseUrl();
        assertEquals(200, status("/ping.html"));

        // The random trans- prefix shows that any such prefix resolves to the same style. The
        // {localhost} placeholder is rewritten to the server's base URL.
        JSONObject style = new JSONObject(text("/trans-" + UUID.randomUUID() + "/outdoor.json"));
        String sourceUrl = style.getJSONObject("sources").getJSONObject("zoomstack").getString("url");
        assertEquals(base + "/gen/zoomstack-tile.json", sourceUrl);
        assertEquals(base + "/assets/fonts/{fontstack}/{range}.pbf", style.getString("glyphs"));
        assertFalse(style.toString().contains("{localhost}"));
        // Other placeholders on the same or other lines stay for the renderer.
        assertTrue(style.toString().contains("{height}"));

        // The TileJSON is fetched by the path part of the URL the style gave, so the style and
        // TileJSON routes must agree.
        JSONObject tileJson = new JSONObject(new String(get(sourceUrl.substring(base.length()))));
        String template = tileJson.getJSONArray("tiles").getString(0);
        assertEquals(base + "/{x}/{y}/{z}.mvt", template);
        assertEquals(0, tileJson.getInt("minzoom"));
        assertEquals(14, tileJson.getInt("maxzoom"));

        // London at zoom 6 is XYZ 31/21, stored in the bundled file at TMS row 63 - 21 = 42.
        byte[] stored = readTile(new File(context.getFilesDir(), "OS_Open_Zoomstack_Z6.mbtiles"), 6, 31, 42);
        // Filling the template gives /31/21/6.mvt. The same tile is also served under a style-name
        // prefix, as /outdoor/31/21/6.mvt.
        String tilePath = template.substring(base.length())
                .replace("{x}", "31").replace("{y}", "21").replace("{z}", "6");
        assertArrayEquals(stored, get(tilePath));
        assertArrayEquals(stored, get("/outdoor" + tilePath));

        // Assets are served byte for byte from the app's assets folder under /assets/.
        assertArrayEquals(readAll(context.getAssets().open("road.json")), get("/assets/road.json"));
    }

    @Test
    public void routeRules() throws Exception {
        // A source query parameter is carried into the tiles template, and the zoom range is then
        // left out of the TileJSON.
        JSONObject tileJson = new JSONObject(text("/gen/zoomstack-tile.json?source=x"));
        assertEquals(MapServer.getBaseUrl() + "/{x}/{y}/{z}.mvt?source=x",
                tileJson.getJSONArray("tiles").getString(0));
        assertFalse(tileJson.has("minzoom"));

        // Failures answer 500 rather than 404: an unknown route, a zoom-9 tile, and paths that
        // climb out with "..".
        assertEquals(500, status("/nothing"));
        assertEquals(500, status("/0/0/9.mvt"));
        assertEquals(500, status("/assets/../road.json"));
        assertEquals(500, status("/assets/fonts/a/../../road.json"));
        assertEquals(500, status("/trans-" + UUID.randomUUID() + "/../road.json"));
    }

    @Test
    public void downloadedMapsAreFoundAndReadFromTheRightFile() throws Exception {
        // With the folder emptied, initialize finds no downloaded map, and the server reports not
        // ready with an empty map list.
        server.initialize();
        assertFalse(server.isReady());
        assertTrue(server.getTileStore().getMapFiles().isEmpty());

        File wales = new File(mapFolder, "wales_06_21.mbtiles");
        // Rows are TMS addresses (z, column, row): (0,0,0), (2,1,0) and (2,1,3). Writing the file
        // alone changes nothing until the next initialize scans the folder.
        writeMap(wales, new int[][]{{0, 0, 0}, {2, 1, 0}, {2, 1, 3}});
        assertFalse(server.isReady());
        server.initialize();
        assertTrue(server.isReady());
        // The region comes from the file: wales_06_21.mbtiles is reported as wales, and england is
        // not covered.
        assertTrue(server.hasTile("wales"));
        assertFalse(server.hasTile("england"));
        List<MapFile> files = server.getTileStore().getMapFiles();
        assertEquals(1, files.size());
        assertEquals(wales.getPath(), files.get(0).getPath());
        assertEquals("wales", files.get(0).getRegion());

        // XYZ row 3 at zoom 2 is TMS row 0.
        assertArrayEquals(readTile(wales, 2, 1, 0), get("/1/3/2.mvt"));
        // Paths are x/y/z, so /1/0/2 is column 1, XYZ row 0, zoom 2, which is stored at TMS row
        // 2^2 - 1 - 0 = 3.
        assertArrayEquals(readTile(wales, 2, 1, 3), get("/1/0/2.mvt"));
        // A downloaded map comes before the bundled one, unless the request names its source.
        byte[] bundled = readTile(new File(context.getFilesDir(), "OS_Open_Zoomstack_Z6.mbtiles"), 0, 0, 0);
        assertArrayEquals(readTile(wales, 0, 0, 0), get("/0/0/0.mvt"));
        assertArrayEquals(bundled, get("/0/0/0.mvt?source=OS_Open_Zoomstack_Z6"));
        // Naming the bundled source limits the lookup to that file, which does not serve this
        // tile, so the answer is 500 even though the downloaded map holds it.
        assertEquals(500, status("/1/3/2.mvt?source=OS_Open_Zoomstack_Z6"));

        // The all_ file has no single region, yet once scanned it makes england report as
        // available.
        writeMap(new File(mapFolder, "all_06_21.mbtiles"), new int[][]{{0, 0, 0}});
        // After reset the server is not ready and tile requests fail until refresh rescans the
        // folders.
        server.reset();
        assertFalse(server.isReady());
        assertEquals(500, status("/0/0/0.mvt"));
        server.refresh();
        assertTrue(server.hasTile("england"));
        files = server.getTileStore().getMapFiles();
        assertEquals(2, files.size());
        // The order of the map files is not fixed, so either entry may be the one without a
        // region.
        assertTrue(files.get(0).getRegion() == null || files.get(1).getRegion() == null);
    }

    @Test
    public void eachResumeOfTheMapScreenRestartsAStoppedOrSilentServer() throws Exception {
        // setup takes the activity through create, start and resume.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Twice over, the server is stopped while the activity is paused, and the next resume must
        // get it answering pings again.
        for (int resume = 0; resume < 2; resume++) {
            shadowOf(Looper.getMainLooper()).idle();
            main.pause();
            server.stop();
            main.resume();
            waitUntilServing();
        }

        // A client that sends nothing holds the server's only thread, so the ping is accepted but
        // never answered: it times out, and the server is restarted on a new socket.
        try (Socket silent = new Socket(InetAddress.getLoopbackAddress(), LocalWebServer.PORT)) {
            // The current socket is kept so the loop can tell when the resume has replaced it.
            ServerSocket stalled = server.serverSocket;
            main.pause();
            main.resume();
            // Polls up to 150 times at 100 ms, about 15 s, idling the looper so the resume's check
            // and restart can run.
            for (int i = 0; i < 150 && server.serverSocket == stalled; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotSame(stalled, server.serverSocket);
            waitUntilServing();
        }
    }

    private void deleteMaps() {
        // listFiles would return null for a missing folder; setUp creates the folder before the
        // first call.
        for (File file : mapFolder.listFiles()) {
            if (file.getName().endsWith(".mbtiles")) {
                file.delete();
            }
        }
        // Reinitialising after the deletions makes the server drop the removed files from its
        // list.
        server.initialize();
    }

    /** A small MBTiles file whose tile bytes name their own zoom, column and row. */
    private static void writeMap(File file, int[][] tiles) {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE metadata (name text, value text)");
        db.execSQL("CREATE TABLE tiles (zoom_level integer, tile_column integer, tile_row integer, tile_data blob)");
        for (int[] tile : tiles) {
            ContentValues values = new ContentValues();
            values.put("zoom_level", tile[0]);
            values.put("tile_column", tile[1]);
            values.put("tile_row", tile[2]);
            // Bytes such as "wales_06_21.mbtiles210" show which file, and which stored row, a
            // served tile came from.
            values.put("tile_data", (file.getName() + tile[0] + tile[1] + tile[2]).getBytes());
            db.insert("tiles", null, values);
        }
        db.close();
    }

    private static byte[] readTile(File file, int z, int column, int row) {
        // Opens the file read-only and looks up the expected tile by its stored TMS row; a missing
        // row fails the test at assertTrue.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor cursor = db.rawQuery("SELECT tile_data FROM tiles WHERE zoom_level = ? AND tile_column = ?"
                + " AND tile_row = ?", new String[] {String.valueOf(z), String.valueOf(column), String.valueOf(row)})) {
            assertTrue(cursor.moveToFirst());
            return cursor.getBlob(0);
        } finally {
            db.close();
        }
    }

    private void waitUntilServing() throws InterruptedException {
        // Up to 50 tries 100 ms apart, about 5 s. Connection errors before the server listens are
        // caught and retried.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                ServerSocket socket = server.serverSocket;
                if (socket != null && socket.isBound() && status("/ping.html") == 200) {
                    return;
                }
            } catch (IOException e) {
                // not listening yet
            }
            Thread.sleep(100);
        }
        fail("The map server is not serving on port " + LocalWebServer.PORT);
    }

    private static HttpURLConnection open(String path) throws IOException {
        return (HttpURLConnection) new URL(MapServer.getBaseUrl() + path).openConnection();
    }

    private static int status(String path) throws IOException {
        // getResponseCode returns error statuses such as 500 without throwing, so this helper also
        // works for the failing routes.
        return open(path).getResponseCode();
    }

    private static String text(String path) throws IOException {
        return new String(get(path));
    }

    private static byte[] get(String path) throws IOException {
        HttpURLConnection connection = open(path);
        // The path is the assert message, so a failure names the request that was not answered
        // with 200.
        assertEquals(path, 200, connection.getResponseCode());
        return readAll(connection.getInputStream());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies in 4 KiB chunks until read returns -1, then closes the stream.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
