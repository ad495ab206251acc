/*
 * Checks MapListActivity against real map files. Each test copies the bundled mbtiles asset under
 * a chosen name into the maps folder or the legacy directory, has the map server scan, opens the
 * list and reads its rows as text. File names become region names with an optional month and year.
 * Rows open dialogs to delete, move or download, and a chosen download is handed back with result
 * code 52 for MainActivity to offer.
 */
package uk.solrilix.offlinebritain.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.solrilix.offlinebritain.activity.SettingsTest.texts;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.maps.server.MapServer;
import uk.solrilix.offlinebritain.AppStart;
import uk.solrilix.offlinebritain.R;

/**
 * The tall screen lets the list lay out every row, because only laid-out rows exist as child views
 * that can be read and tapped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2000dp")
public class MapListTest {
    private MapListActivity activity;

    /** A real map file (a copy of the bundled one) under the given name. */
    private static File map(File folder, String name) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("OS_Open_Zoomstack_Z6.mbtiles")) {
            // Files.copy fails if the target already exists, so each name can be used only once
            // per test.
            Files.copy(in, file.toPath());
        }
        return file;
    }

    private static File mapsFolder() {
        return MapServer.getMapFolders(RuntimeEnvironment.getApplication()).get(0);
    }

    private void open() {
        // The server scans the folders at this point, so files must be in place before open, or a
        // reload is needed.
        MapServer.getInstance().initialize();
        activity = Robolectric.buildActivity(MapListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows after the Bundled section's three. */
    private List<String> rows() {
        List<String> rows = texts(activity.findViewById(R.id.recycler_view));
        assertEquals(Arrays.asList("Bundled", "Britain Zoom 1-6", "This small file is provided with the app"
                + " to allow the lowest detail map to always be available."), rows.subList(0, 3));
        return rows.subList(3, rows.size());
    }

    private AlertDialog tap(String text) {
        SettingsTest.tap(activity.findViewById(R.id.recycler_view), text);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsMapsByRegionAndDateDeletesThemAndOffersTheDownload() throws Exception {
        // wales_06_21 shows as Wales (June 2021): the region comes from the name, and the month
        // and year come from the two numbers after underscores.
        File wales = map(mapsFolder(), "wales_06_21.mbtiles");
        open();
        assertEquals(Arrays.asList("Downloaded", "Wales (June 2021)"), rows());

        AlertDialog details = tap("Wales (June 2021)");
        assertEquals("Delete", details.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        press(details, DialogInterface.BUTTON_NEUTRAL);
        assertFalse(wales.exists());
        // With its only file deleted, the Downloaded section offers the download instead.
        assertEquals(Arrays.asList("Downloaded", "None - Press to Download"), rows());

        AlertDialog download = tap("None - Press to Download");
        // Picks list item 1 in the region choice; OK then ends the list with result 52, and the
        // next map start offers the England file.
        download.getListView().performItemClick(null, 1, 1);
        press(download, DialogInterface.BUTTON_POSITIVE);
        assertEquals(52, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        // Back on the map, the England download is offered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Storage permission is granted first, and the download offer is the latest dialog after
        // the start.
        AppStart.startMain();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString(), message.getText().toString().startsWith("Download England file"));
    }

    @Test
    public void legacyMapsComeFirstWithTheWarningAndMoveIntoTheMapsFolder() throws Exception {
        File legacy = map(new File(MapServer.mapsDirectory), "scotland_05_20.mbtiles");
        open();
        // A legacy file alone still leaves the download offer.
        assertEquals(Arrays.asList("Legacy", "Will no longer be accessible when Android 11 is released",
                "Scotland (May 2020)", "Downloaded", "None - Press to Download"), rows());

        AlertDialog details = tap("Scotland (May 2020)");
        assertEquals("Move", details.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        press(details, DialogInterface.BUTTON_NEGATIVE);
        // The move finishes off the main thread, so the old file's disappearance is polled before
        // the looper is idled to refresh the list.
        for (int i = 0; i < 100 && legacy.exists(); i++) Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(mapsFolder(), "scotland_05_20.mbtiles").exists());
        assertEquals(Arrays.asList("Downloaded", "Scotland (May 2020)"), rows());
    }

    @Test
    public void aDateOnlyFollowsAnUnderscoreAndUnreadableDatesAreLeftOut() throws Exception {
        open();
        // england_00_21 becomes England, because month 00 can't be read; wales_xx_21 becomes
        // Wales; gb becomes Britain; and britain_12_19 becomes Britain (December 2019).
        for (String name : new String[] {"england_00_21", "wales_xx_21", "gb", "britain_12_19"}) {
            map(mapsFolder(), name + ".mbtiles");
        }
        // The menu's reload picks up the new files.
        shadowOf(activity).clickMenuItem(R.id.reload_maps);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> maps = new ArrayList<>(rows());
        // A natural-order sort makes the check independent of file order; the Downloaded header
        // sorts in among the names.
        maps.sort(null);
        assertEquals(Arrays.asList("Britain", "Britain (December 2019)", "Downloaded", "England", "Wales"), maps);
    }

    @Test
    public void storageLocationsShowTheMapsFolder() {
        open();
        shadowOf(activity).clickMenuItem(R.id.map_storage_locations);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The dialog shows the folder's path with /storage removed.
        assertEquals(mapsFolder().toString().replace("/storage", ""), message.getText().toString());
    }
}
