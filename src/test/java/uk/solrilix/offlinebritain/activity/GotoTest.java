/*
 * Drives GotoActivity's four pages (0 post code, 1 lat/lon, 2 eastings/northings, 3 grid) by
 * typing into their fields and pressing the go-to or Add Marker button. Valid input finishes the
 * screen with a LatLng under RESULT_EXTRA; invalid input shows a toast and leaves the screen open.
 * One test makes the round trip from MainActivity's bottom bar so that the returned point moves
 * the camera. The others check the remembered page and the page restored after recreation.
 */
package uk.solrilix.offlinebritain.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.tabs.TabLayout;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import uk.solrilix.offlinebritain.AppStart;
import uk.solrilix.offlinebritain.R;
import uk.solrilix.offlinebritain.database.AppDatabase;

@RunWith(RobolectricTestRunner.class)
public class GotoTest {

    private static GotoActivity openTab(int tab) {
        GotoActivity activity = Robolectric.buildActivity(GotoActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tab_layout_goto)).getTabAt(tab).select();
        // Idling after the tab select lets the pager switch pages before the caller looks up that
        // page's fields.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    @Test
    public void gridReferenceCentresTheMapAtZoom15() throws Exception {
        MainActivity main = AppStart.startMain();
        ((BottomAppBar) main.findViewById(R.id.bottom_bar)).getMenu().performIdentifierAction(R.id.item_goto, 0);
        // The bottom bar's menu action starts GotoActivity for a result; the shadow records the
        // request instead of launching it, so the screen is built by hand from that intent.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        GotoActivity gotoActivity = Robolectric.buildActivity(GotoActivity.class, request.intent).setup().get();
        ((TabLayout) gotoActivity.findViewById(R.id.tab_layout_goto)).getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        // Ben Nevis summit, typed loosely.
        type(gotoActivity, R.id.text_input_os_grid, "nn 16671 71259");
        gotoActivity.findViewById(R.id.button_goto).performClick();

        assertTrue(gotoActivity.isFinishing());
        // Hands the result code and intent back to MainActivity as a return from GotoActivity
        // would, and that moves the camera.
        shadowOf(main).receiveResult(request.intent, shadowOf(gotoActivity).getResultCode(),
                shadowOf(gotoActivity).getResultIntent());
        CameraPosition camera = main.mapboxMap.getCameraPosition();
        assertEquals(15, camera.zoom, 0);
        assertEquals(56.7967, camera.target.getLatitude(), 0.0004);
        assertEquals(-5.0036, camera.target.getLongitude(), 0.0007);

        // The grid tab opens next time.
        assertEquals(3, Robolectric.buildActivity(GotoActivity.class).setup().get().viewPager.getCurrentItem());
    }

    @Test
    public void aRecreatedScreenReadsItsRestoredPage() {
        ActivityController<GotoActivity> controller = Robolectric.buildActivity(GotoActivity.class).setup();
        ((TabLayout) controller.get().findViewById(R.id.tab_layout_goto)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        // Recreation builds a new instance from saved state; the typing and the click go to that
        // new instance, so the lat/lon page must be the one it reads.
        controller.recreate();
        GotoActivity activity = controller.get();
        type(activity, R.id.text_input_lat, "51.5");
        type(activity, R.id.text_input_lon, "-0.12");
        activity.findViewById(R.id.button_goto).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(new LatLng(51.5, -0.12),
                shadowOf(activity).getResultIntent().getParcelableExtra(GotoActivity.RESULT_EXTRA));
    }

    @Test
    public void eachPageTurnsInputIntoAPointOrKeepsTheScreenOpen() throws Exception {
        GotoActivity activity = openTab(3);
        type(activity, R.id.text_input_os_grid, "AA1234");
        activity.findViewById(R.id.button_goto).performClick();
        // AA1234 has a valid digit count, so this failure comes from the letter pair alone.
        assertEquals("Grid input invalid, must begin with 2 letters", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.text_input_os_grid, "NN12345");
        activity.findViewById(R.id.button_goto).performClick();
        // NN12345 has valid letters but five digits, a count that matches no allowed length.
        assertEquals("Grid input length invalid, must be 4,6,8 or 10 digits", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        activity = openTab(2);
        type(activity, R.id.text_input_eastings, "abc");
        type(activity, R.id.text_input_northings, "771259");
        activity.findViewById(R.id.button_goto).performClick();
        assertEquals("Eastings/northings invalid", ShadowToast.getTextOfLatestToast());
        // Only eastings changes and northings keeps 771259, yet the point is computed on demand
        // without a click. 216671/771259 matches the grid page's NN 16671 71259, hence the same
        // expected latitude.
        type(activity, R.id.text_input_eastings, "216671");
        assertEquals(56.7967, activity.pagerAdapter.getCurrentLatLng().getLatitude(), 0.0004);

        activity = openTab(1);
        type(activity, R.id.text_input_lat, "95");
        type(activity, R.id.text_input_lon, "-0.12");
        activity.findViewById(R.id.button_goto).performClick();
        assertEquals("Lat/lon invalid", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.text_input_lat, "51.5");
        assertEquals(new LatLng(51.5, -0.12), activity.pagerAdapter.getCurrentLatLng());

        // Post code: an unknown one returns nothing; Add Marker saves a known one.
        activity = openTab(0);
        type(activity, R.id.text_input_postcode, "ZZ9 9ZZ");
        // An unknown post code gives no point, so Add Marker neither closes the screen nor saves;
        // the final count of 1 shows this.
        activity.findViewById(R.id.button_add_marker).performClick();
        assertFalse(activity.isFinishing());
        // Lower case without a space is still found.
        type(activity, R.id.text_input_postcode, "sw1a1aa");
        activity.findViewById(R.id.button_add_marker).performClick();
        assertTrue(activity.isFinishing());
        LatLng place = shadowOf(activity).getResultIntent().getParcelableExtra(GotoActivity.RESULT_EXTRA);
        assertEquals(51.501, place.getLatitude(), 0.001);
        AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        // The one-element array carries the count out of the lambda, which can capture only
        // effectively final locals; join makes the worker's write visible here.
        int[] n = new int[1];
        // The marker may be saved after the click returns, so the count is polled up to 100 times,
        // 20 ms apart, each read on its own thread off the main thread.
        for (int i = 0; i < 100 && n[0] == 0; i++) {
            Thread t = new Thread(() -> n[0] = db.markerDao().loadAll().length);
            t.start();
            t.join();
            Thread.sleep(20);
        }
        assertEquals(1, n[0]);
    }
}
