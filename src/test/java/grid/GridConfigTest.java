/*
 * Checks GridConfig from the settings screen to the map. A grid entered and saved on
 * GridConfigActivity must appear in MainActivity's style as a GraticuleLayer source and line layer
 * in the chosen colour, and must go again once switched off. It also checks GridConfig's JSON
 * round trip and its limit on the number of cells to draw.
 */
package grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import graticule.GraticuleLayer;
import uk.solrilix.offlinebritain.R;
import uk.solrilix.offlinebritain.activity.GridConfigActivity;
import uk.solrilix.offlinebritain.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class GridConfigTest {

    @Test
    public void gridSavedOnTheConfigScreenIsDrawnOnTheMapInItsColour() throws Exception {
        // The enable switch is off until clicked; the bounds and cell size are then typed into the
        // text fields.
        GridConfigActivity screen = Robolectric.buildActivity(GridConfigActivity.class).setup().get();
        screen.findViewById(R.id.switch_enabled).performClick();
        type(screen, R.id.text_input_north, "51.9");
        type(screen, R.id.text_input_east, "-1.5");
        type(screen, R.id.text_input_south, "51.5");
        type(screen, R.id.text_input_west, "-2.5");
        type(screen, R.id.text_input_size, "5");
        // One click on the metric switch; the 25-line count below relies on the cells being 5 km.
        screen.findViewById(R.id.switch_metric).performClick();
        screen.findViewById(R.id.view_color).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The colour picker is a dialog fragment tagged ChromaDialog, and its channel sliders are
        // found by the tags R, G and B.
        DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("ChromaDialog");
        View dialogView = picker.getDialog().getWindow().getDecorView();
        ((SeekBar) dialogView.findViewWithTag("R")).setProgress(255);
        ((SeekBar) dialogView.findViewWithTag("G")).setProgress(0);
        ((SeekBar) dialogView.findViewWithTag("B")).setProgress(0);
        ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The save button shows the toast and closes the screen.
        screen.findViewById(R.id.fab).performClick();
        assertEquals("Config Saved", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        ActivityController<MainActivity> map = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits up to 200 passes of 20 ms for the map and its style to load.
        for (int i = 0; i < 200 && (map.get().mapboxMap == null || map.get().mapboxMap.getStyle() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        LineLayer layer = (LineLayer) map.get().mapboxMap.getStyle().getLayer(GraticuleLayer.LAYER_ID);
        // Red at full opacity from the picker reaches the layer as an rgba string.
        assertEquals("rgba(255, 0, 0, 1.000)", layer.getLineColor().getValue());
        GeoJsonSource source = (GeoJsonSource) map.get().mapboxMap.getStyle().getSource(GraticuleLayer.SOURCE_ID);
        // 5 km cells over about 69 x 45 km: 14 columns and 9 rows, so 15 + 10 lines.
        assertEquals(25, source.getFeatureCollection().features().size());

        // Switched off on the screen, the grid is gone when the map comes back.
        map.pause();
        // Only the switch is clicked here and there is no save click, so turning the grid off must
        // take effect without the save button. The layer and source are gone once the map resumes.
        GridConfigActivity again = Robolectric.buildActivity(GridConfigActivity.class).setup().get();
        again.findViewById(R.id.switch_enabled).performClick();
        map.resume();
        assertNull(map.get().mapboxMap.getStyle().getLayer(GraticuleLayer.LAYER_ID));
        assertNull(map.get().mapboxMap.getStyle().getSource(GraticuleLayer.SOURCE_ID));
    }

    /**
     * Sets the field's text directly, with no key events.
     */
    private static void type(GridConfigActivity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    @Test
    public void jsonRoundTripAndUnreadableJson() {
        // The values 51.25, 0.5, 50.75, -1.125 and 2.5 are exact in binary, so they are compared
        // with a delta of zero. Constructor order is north, east, south, west, metric, cell size,
        // colour.
        GridConfig config = GridConfig.fromJson(new GridConfig(51.25, 0.5, 50.75, -1.125, false, 2.5, 0xFF00FF00).toJson());
        assertEquals(51.25, config.getNorth(), 0);
        assertEquals(0.5, config.getEast(), 0);
        assertEquals(50.75, config.getSouth(), 0);
        assertEquals(-1.125, config.getWest(), 0);
        assertFalse(config.isMetric());
        assertEquals(2.5, config.getCellSize(), 0);
        assertEquals(0xFF00FF00, config.getColor());
        // Text that is not JSON, JSON missing fields, and null each give null rather than a
        // config.
        assertNull(GridConfig.fromJson("not json"));
        assertNull(GridConfig.fromJson("{\"north\": 51}"));
        assertNull(GridConfig.fromJson(null));
    }

    @Test
    public void safeToShowUpToTenThousandCellsCountedInKmOrMiles() {
        // 1 km cells: 100 x 100 is the limit, one more column is too many.
        assertTrue(new GridConfig(51.895, -1.08, 51.0, -2.5, true, 1, 0).isSafeToShow());
        // Only the east bound moves, from -1.08 to -1.065, and that tips the count past the limit.
        assertFalse(new GridConfig(51.895, -1.065, 51.0, -2.5, true, 1, 0).isSafeToShow());
        // The same area in 1 mile cells is about 63 x 63.
        assertTrue(new GridConfig(51.895, -1.065, 51.0, -2.5, false, 1, 0).isSafeToShow());
        // No cells to count: no size, or bounds the wrong way round.
        assertFalse(new GridConfig(51.895, -1.08, 51.0, -2.5, true, 0, 0).isSafeToShow());
        // North and south are swapped here.
        assertFalse(new GridConfig(51.0, -1.08, 51.895, -2.5, true, 1, 0).isSafeToShow());
    }
}
