/*
 * Drives the OS grid overlay through MainActivity and checks which GeoJSON sources hold features
 * at each zoom. moveTo sets the camera over a fixed point and idles the main looper, so the
 * overlay's camera callbacks run before each check. The grid goes from 1 km cells with labels
 * above zoom 11, to 10 km cells at zoom 10, to nothing at zoom 9. Unticking the check box removes
 * every grid layer and source.
 */
package app.map.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.osgrid.LatLon;
import app.osgrid.OSGB36;
import uk.solrilix.offlinebritain.AppStart;
import uk.solrilix.offlinebritain.R;
import uk.solrilix.offlinebritain.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class GridOverlayTest {

    private static void moveTo(MainActivity main, double zoom) {
        main.mapboxMap.setCameraPosition(new CameraPosition.Builder()
                .target(new LatLng(56.797, -5.004)).zoom(zoom).build());
        // Robolectric's main looper runs posted work only when idled; without this the overlay
        // would not have redrawn before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int count(Style style, String source) {
        // Assumes the source exists and is a GeoJsonSource; a source removed from the style makes
        // this throw rather than return 0.
        return ((GeoJsonSource) style.getSource(source)).getFeatureCollection().features().size();
    }

    @Test
    public void osGridCheckBoxDrawsGridForTheZoom() throws Exception {
        MainActivity main = AppStart.startMain();
        moveTo(main, 12);
        main.findViewById(R.id.os_grid_check).performClick();
        // The click's follow-up work is posted, so the looper is idled before the style is read.
        shadowOf(Looper.getMainLooper()).idle();
        Style style = main.mapboxMap.getStyle();

        // Above zoom 11: 1 km cells with labels, lined up with whole kilometres of the grid.
        assertNotNull(style.getLayer("OS_GRID_LINE_LAYER_1KM"));
        assertNotNull(style.getLayer("OS_GRID_LABEL_LAYER_1KM"));
        assertTrue(count(style, "OS_GRID_LINE_SOURCE_1KM") > 20);
        assertTrue(count(style, "OS_GRID_LABEL_SOURCE_1KM") > 0);
        assertEquals(0, count(style, "OS_GRID_LINE_SOURCE_10KM"));
        // The corners of the first 1 km cell are converted back to OSGB36 easting and northing,
        // and each must be within 3 m of a whole kilometre. IEEEremainder is used because a value
        // just below a multiple, such as 213999.8, gives -0.2 rather than 999.8.
        Polygon cell = (Polygon) ((GeoJsonSource) style.getSource("OS_GRID_LINE_SOURCE_1KM"))
                .getFeatureCollection().features().get(0).geometry();
        for (Point corner : cell.coordinates().get(0)) {
            OSGB36 grid = new OSGB36(new LatLon(corner.latitude(), corner.longitude()));
            assertEquals(0, Math.IEEEremainder(grid.getEasting(), 1000), 3);
            assertEquals(0, Math.IEEEremainder(grid.getNorthing(), 1000), 3);
        }

        // Zoom 10: only 10 km cells.
        moveTo(main, 10);
        assertEquals(0, count(style, "OS_GRID_LINE_SOURCE_1KM"));
        assertTrue(count(style, "OS_GRID_LINE_SOURCE_10KM") > 4);
        // The 10 km layer stops at zoom 11, the same point at which the 1 km cells take over.
        assertEquals(11f, style.getLayer("OS_GRID_LINE_LAYER_10KM").getMaxZoom(), 0);

        // Zoom 9: nothing.
        moveTo(main, 9);
        // At zoom 9 the 10 km source is still in the style but has no features; only unticking
        // removes it.
        assertEquals(0, count(style, "OS_GRID_LINE_SOURCE_10KM"));

        // Off: layers and sources removed.
        main.findViewById(R.id.os_grid_check).performClick();
        // No looper idle follows this click, so the removal has to happen within the click
        // handling itself.
        assertFalse(main.osGridOverlay.isGridVisible());
        assertNull(style.getLayer("OS_GRID_LINE_LAYER_10KM"));
        assertNull(style.getSource("OS_GRID_LINE_SOURCE_1KM"));
        assertNull(style.getLayer("OS_GRID_LABEL_LAYER_1KM"));
    }
}
